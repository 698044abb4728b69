/*
 * Keeps the shared account snapshot and a sync state behind one read-write lock, and tells
 * registered listeners when the state changes. parseResponse and updateSnapshot change the
 * snapshot under the write lock, release it, and then call setState. setState stores the state and
 * hands a copy of the listener set to a background task. Readers get the state as a value and the
 * snapshot as a newly built AccountForm, so callers do not hold the lock while using them.
 */
package app.status;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.AppUtils;

import app.strings.Strings;

import app.profile.AccountForm;
import app.profile.ProfileForm;
import app.profile.TokenParser;

public class StatusHolder {
  /**
   * Left unset, so it is 0; the states rise 0, 1, 2.
   */
  public static int STATE_NONE;
  public static int STATE_PENDING = 1;
  public static int STATE_SYNCED = 2;
  private int state = STATE_NONE;
  private AccountForm snapshot = new AccountForm();
  private Set<StatusListener> listeners = new HashSet<>();
  private ReadWriteLock lock = new ReentrantReadWriteLock();

  /**
   * The listener set and state are copied under the read lock. Dispatch then runs without the
   * lock, and listeners added or removed meanwhile do not affect this round.
   */
  private void notifyListeners() {
    lock.readLock().lock();
    int currentState = state;
    Set<StatusListener> copy = new HashSet<>(listeners);
    lock.readLock().unlock();
    AppUtils.runInBackground(
        () -> dispatchToListeners(copy, currentState));
  }

  private void dispatchToListeners(Set<StatusListener> copy,
      int currentState) {
    for (StatusListener listener : copy) {
      log(Strings.get("", "") + currentState
          + Strings.get("", "") + AppUtils.describeObject(
          listener));
      listener.onStateChanged(currentState);
    }
  }

  public void removeListener(StatusListener listener) {
    if (listener == null) return;
    lock.writeLock().lock();
    listeners.remove(listener);
    lock.writeLock().unlock();
  }

  public int getState() {
    lock.readLock().lock();
    int currentState = state;
    lock.readLock().unlock();
    return currentState;
  }

  /**
   * Stores the profile in the snapshot and marks the state as synced.
   */
  public void updateSnapshot(ProfileForm form) {
    lock.writeLock().lock();
    snapshot.setForm(form);
    lock.writeLock().unlock();
    // setState runs after the write lock is released, and the profile is already in the snapshot
    // when listeners are notified.
    setState(STATE_SYNCED);
  }

  /**
   * Parses a response into the snapshot; the state becomes pending the
   * first time and synced once it was at least pending.
   */
  public void parseResponse(String response) {
    if (TextUtils.isEmpty(response)) {
      return;
    }

    // Read before the write lock is taken; getState takes the read lock itself.
    int oldState = getState();
    lock.writeLock().lock();

    TokenParser parser = new TokenParser();
    parser.setInput(response);
    ProfileForm form = null;
    JSONObject jsonObject;
    try {
      jsonObject = new JSONObject(response);

      JSONArray profilesArray =
          jsonObject.optJSONArray(Strings.get("", ""));

      if (profilesArray != null && profilesArray.length() > 0) {
        jsonObject = profilesArray.getJSONObject(0);
        form = new ProfileForm();
        form.fillFromJson(jsonObject);
      }
    } catch (JSONException e) {
      // A malformed response only loses the profile: the parser is still stored and the state
      // still advances.
      e.printStackTrace();
    }
    snapshot.setParser(parser);
    // With a missing or empty profiles array the previous profile is kept.
    if (form != null) {
      snapshot.setForm(form);
    }
    int newState = oldState >= STATE_PENDING ? STATE_SYNCED : STATE_PENDING;
    lock.writeLock().unlock();
    setState(newState);
  }

  public void setState(int state) {
    lock.writeLock().lock();
    this.state = state;
    lock.writeLock().unlock();
    notifyListeners();
  }

  /**
   * The new form is filled under the read lock, so it never mixes a profile and parser from two
   * different parseResponse calls.
   */
  public AccountForm getSnapshot() {
    lock.readLock().lock();
    AccountForm form = new AccountForm();
    form.copyFrom(snapshot.copy());
    lock.readLock().unlock();
    return form;
  }

  /**
   * Duplicates, judged by the set's equals, are ignored. A new listener is called at once on the
   * caller's thread with the current state, outside the lock, while later changes reach it from a
   * background task.
   */
  public void addListener(StatusListener listener) {
    if (listener == null) return;
    lock.writeLock().lock();
    if (listeners.contains(listener)) {
      lock.writeLock().unlock();
      return;
    }
    listeners.add(listener);
    int currentState = state;
    lock.writeLock().unlock();
    listener.onStateChanged(currentState);
  }

  public interface StatusListener {
    void onStateChanged(int state);
  }

  private void log(String string) {
    AppUtils.logDebug(Strings.get("", "") + string);
  }
}
