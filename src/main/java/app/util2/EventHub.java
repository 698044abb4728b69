/*
 * Routes integer-coded messages by string key to listeners on the main thread. register wraps each
 * listener in a ListenerHandler bound to the main looper, which holds the listener only through a
 * weak reference. dispatch sends one Message per handler registered under the key. Each handler
 * calls its listener when the message is processed, if the listener has not been collected. The
 * nested classes hold tags and integer constants for callers.
 */
package app.util2;

import android.annotation.SuppressLint;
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

public class EventHub {
  private static EventHub instance;
  /**
   * Maps each key to its handlers; the map is concurrent, but each list is a plain ArrayList.
   */
  private Map<String, List<ListenerHandler>> listeners = new ConcurrentHashMap<>();

  public static EventHub getInstance() {
    if (instance == null) {
      instance = new EventHub();
    }
    return instance;
  }

  public static void dispatch(String key, int what, Object obj) {
    List<ListenerHandler> listeners = EventHub.getInstance().getHandlers(key);
    // The dispatch is logged even when no handler is registered for the key.
    AppUtils.logDebug(Strings.get("", "") + key + Strings.get("", "") + what);
    if (listeners == null)
      return;
    for (ListenerHandler handler : listeners) {
      // A fresh Message per handler, since one Android Message cannot sit in several queues at
      // once.
      Message msg = new Message();
      msg.what = what;
      msg.obj = obj;
      handler.sendMessage(msg);
    }

  }

  public static void dispatchWhat(String key, int what) {
    // Listeners receive a new plain Object as obj, never null.
    dispatch(key, what, new Object());
  }

  /**
   * No duplicate check: registering the same listener twice under one key makes each dispatch
   * reach it twice.
   */
  public void register(String key, MessageListener listener) {
    ListenerHandler handler = new ListenerHandler(key, listener);
    List<ListenerHandler> list = listeners.get(key);
    if (list == null) {
      list = new ArrayList<>();
      listeners.put(key, list);
    }
    list.add(handler);
  }

  public List<ListenerHandler> getHandlers(String key) {
    return listeners.get(key);
  }

  public void unregister(String key, MessageListener listener) {
    List<ListenerHandler> list = listeners.get(key);
    if (list == null) {
      return;
    }
    ListenerHandler toRemove = null;
    for (ListenerHandler handler : list) {
      // Matching is by listener identity, and only the first match is removed, so a doubly
      // registered listener needs two calls. Handlers whose listener was collected stay in the
      // list.
      if (handler.key.equals(key) && handler.listenerRef.get() == listener) {
        toRemove = handler;
        break;
      }
    }
    if (toRemove != null) {
      list.remove(toRemove);
    }
  }

  public interface MessageListener {
    void onMessage(String key, Message message);
  }

  public class ListenerHandler extends Handler {
    private WeakReference<MessageListener> listenerRef;
    private String key;

    public ListenerHandler(String key, MessageListener listener) {
      // Bound to the main looper, so handleMessage runs on the main thread whatever thread
      // dispatched.
      super(Looper.getMainLooper());
      // The hub does not keep the listener alive. Callers must hold their own reference, or
      // messages are skipped without notice.
      this.listenerRef = new WeakReference<>(listener);
      this.key = key;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void handleMessage(@NonNull Message message) {
      if (listenerRef.get() != null) {
        AppUtils.logDebug(String.format(Strings.get("", ""), key,
            message.what, listenerRef.get().getClass().getSimpleName(),
            System.identityHashCode(listenerRef.get())));
        listenerRef.get().onMessage(key, message);
      }
    }
  }

  /**
   * Integer codes 0 to 12, with a tag taken from Strings.
   */
  public static class CodeNames {
    public static String TAG = Strings.get("", "");
    public static int CODE_0 = 0;
    public static int CODE_1 = 1;
    public static int CODE_2 = 2;
    public static int CODE_3 = 3;
    public static int CODE_4 = 4;
    public static int CODE_5 = 5;
    public static int CODE_6 = 6;
    public static int CODE_7 = 7;
    public static int CODE_8 = 8;
    public static int CODE_9 = 9;
    public static int CODE_10 = 10;
    public static int CODE_11 = 11;
    public static int CODE_12 = 12;
  }

  public static class ModeNames {
    public static String TAG = Strings.get("", "");
    public static int VALUE_0 = 0;
    public static int VALUE_1 = 1;
  }

  public static class TagNames {
    public static String TAG = Strings.get("", "");
  }

  public static class LevelNames {
    public static String TAG = Strings.get("", "");
    public static int VALUE_0 = 0;
    public static int VALUE_1 = 1;
  }

  public static class EventNames {
    public static String TAG = Strings.get("", "");
    /**
     * VALUE_0 in this class holds 1.
     */
    public static int VALUE_0 = 1;
  }

  public static class ActionNames {
    public static String TAG = Strings.get("", "");
    public static int VALUE_1 = 1;
  }

  public static class TopicNames {
    public static String TAG = Strings.get("", "");
    public static int VALUE_1 = 1;
  }
}
