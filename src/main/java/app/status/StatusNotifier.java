/*
 * Tracks the progress of an account fetch as a mode and reports each mode change to listeners on a
 * background thread. refresh sets the loading mode and schedules fetchStatus on the main thread.
 * The fetched result is passed to StatusHolder.parseResponse, and the mode ends as synced or
 * error.
 */
package app.status;

import org.json.JSONObject;

import app.api.ApiClient;
import app.log.AppUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class StatusNotifier {

  /**
   * Left unset, so it is 0.
   */
  public static int MODE_NONE;
  public static int MODE_LOADING = 1;
  public static int MODE_SYNCED = 2;
  public static int MODE_ERROR = 3;
  private int mode = MODE_NONE;
  private ReadWriteLock lock = new ReentrantReadWriteLock();
  private Set<ModeListener> listeners = new HashSet<>();
  private StatusHolder holder;

  public StatusNotifier(StatusHolder holder) {
    this.holder = holder;
  }

  private static void dispatchMode(Set<ModeListener> copy,
      int mode) {
    for (ModeListener listener : copy) {
      listener.onModeChanged(mode);
    }
  }

  private int getMode() {
    lock.readLock().lock();
    int mode = this.mode;
    lock.readLock().unlock();
    return mode;
  }

  private void notifyListeners() {
    lock.readLock().lock();
    Set<ModeListener> copy = new HashSet<>(listeners);
    int mode = this.mode;
    lock.readLock().unlock();
    AppUtils.runInBackground(() -> dispatchMode(copy, mode));
  }

  private void setMode(int mode) {
    lock.writeLock().lock();
    this.mode = mode;
    lock.writeLock().unlock();
    notifyListeners();
  }

  public void refresh() {
    int mode = getMode();
    // A refresh while loading returns without fetching. Calling fetchStatus directly bypasses this
    // check and never sets the loading mode.
    if (mode == MODE_LOADING) {
      return;
    }
    setMode(MODE_LOADING);
    AppUtils.runOnMainThread(this::fetchStatus);
  }

  public void fetchStatus() {
    ApiClient.getInstance()
        .fetchAccount(new ApiClient.Callback() {
          @Override
          public void onResult(int statusCode, Object response,
              String responseData) {
            if (response instanceof JSONObject) {
              // The holder is updated before the mode becomes synced, so mode listeners that read
              // the holder find the new data.
              holder.parseResponse(response.toString());
              setMode(MODE_SYNCED);
            } else {
              // Any non-JSON response is treated the same as a transport failure.
              setMode(MODE_ERROR);
            }
          }

          @Override
          public void onFailure(String error) {
            setMode(MODE_ERROR);
          }
        });

  }

  public interface ModeListener {
    void onModeChanged(int mode);
  }
}
