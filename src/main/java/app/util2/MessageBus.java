/*
 * Broadcasts bare integer values by string key to listeners on the main thread, and offers a
 * two-second call throttle. register wraps each listener in a BusHandler on the main looper that
 * keeps only a weak reference. broadcast sends every handler under the key an empty message whose
 * what field is the value.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.log.AppUtils;

import app.strings.Strings;

public class MessageBus {
  private static MessageBus instance;
  private Map<String, List<BusHandler>> listeners = new ConcurrentHashMap<>();

  public static MessageBus getInstance() {
    if (instance == null) {
      instance = new MessageBus();
    }
    return instance;
  }

  public static void broadcast(String key, int value) {
    List<BusHandler> listeners = MessageBus.getInstance().getHandlers(key);
    if (listeners == null)
      return;
    for (Handler handler : listeners) {
      AppUtils.logDebug(String.format(Strings.get("", ""), key, value,
          handler.toString()));
      // An empty message carries the value in what, and obj stays null.
      handler.sendEmptyMessage(value);
    }

  }

  /**
   * Each call adds a handler, with no duplicate check.
   */
  public void register(String key, BusListener listener) {
    BusHandler handler = new BusHandler(key, listener);
    List<BusHandler> list = listeners.get(key);
    if (list == null) {
      list = new ArrayList<>();
      listeners.put(key, list);
    }
    list.add(handler);
  }

  public List<BusHandler> getHandlers(String key) {
    return listeners.get(key);
  }

  public interface BusListener {
    void onMessage(String key, Message message);
  }

  public static class Throttle {
    public static String TAG = Strings.get("", "");
    public static int STATE_IDLE = 0;
    public static int STATE_ACTIVE = 1;
    /**
     * Shared by all callers of shouldRun; it starts at 0.
     */
    private static long lastCheckTime;

    public static boolean shouldRun() {
      long currentTime = AppUtils.currentTimeMillis();
      /* Returns true only if at most two seconds passed since lastCheckTime */
      if (currentTime - lastCheckTime > 2000) {
        lastCheckTime = currentTime;
        return false;
      }
      lastCheckTime = currentTime;
      return true;
    }
  }

  public static class BusHandler extends Handler {
    private WeakReference<BusListener> listenerRef;
    private String key;

    public BusHandler(String key, BusListener listener) {
      super(Looper.getMainLooper());
      this.listenerRef = new WeakReference<>(listener);
      this.key = key;
    }

    @Override
    public void handleMessage(@NonNull Message message) {
      // If the listener was collected the message is ignored, and the handler stays registered.
      if (listenerRef.get() != null) {
        listenerRef.get().onMessage(key, message);
      }
    }
  }
}
