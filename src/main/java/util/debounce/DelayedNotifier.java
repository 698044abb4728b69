package util.debounce;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Calls its listeners on the main thread every interval (in ms) they registered for, with the
 * interval as the id, for as long as an interval has listeners.
 */
public class DelayedNotifier {
    private static DelayedNotifier instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Set<Listener>> listeners = new HashMap<>();
    private final Map<Integer, Runnable> ticks = new HashMap<>();

    public static DelayedNotifier getInstance() {
        if (instance == null) {
            synchronized (DelayedNotifier.class) {
                if (instance == null) {
                    instance = new DelayedNotifier();
                }
            }
        }
        return instance;
    }

    public synchronized void addListener(int intervalMs, Listener listener) {
        if (listener == null) return;
        Set<Listener> set = listeners.get(intervalMs);
        if (set == null) {
            set = new CopyOnWriteArraySet<>();
            listeners.put(intervalMs, set);
        }
        set.add(listener);
        if (!ticks.containsKey(intervalMs)) {
            Runnable tick = new Runnable() {
                @Override
                public void run() {
                    dispatch(intervalMs, this);
                }
            };
            ticks.put(intervalMs, tick);
            handler.postDelayed(tick, intervalMs);
        }
    }

    public synchronized void removeListener(int intervalMs, Listener listener) {
        Set<Listener> set = listeners.get(intervalMs);
        if (set == null) return;
        set.remove(listener);
        if (set.isEmpty()) {
            listeners.remove(intervalMs);
            Runnable tick = ticks.remove(intervalMs);
            if (tick != null) handler.removeCallbacks(tick);
        }
    }

    private void dispatch(int intervalMs, Runnable tick) {
        Set<Listener> set;
        synchronized (this) {
            set = listeners.get(intervalMs);
            if (set == null || ticks.get(intervalMs) != tick) return;
            handler.postDelayed(tick, intervalMs);
        }
        for (Listener listener : set) listener.onBatch(intervalMs);
    }

    public interface Listener {
        void onBatch(int intervalMs);
    }
}
