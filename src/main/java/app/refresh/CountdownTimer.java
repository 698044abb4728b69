package app.refresh;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import app.log.AppUtils;
import app.media.group.MediaGroup;

/**
 * Counts one refresh period down for a task: STARTED, a TICK each second, then FINISHED when the
 * period has run out, or CANCELLED when stopped. Starts are refused once the whole window has passed.
 */
public class CountdownTimer {
    public static final int EVENT_STARTED = 0;
    public static final int EVENT_TICK = 1;
    public static final int EVENT_FINISHED = 2;
    public static final int EVENT_CANCELLED = 3;
    private static final long TICK_MS = 1000;

    private final MediaGroup task;
    private final long periodMs;
    private final long maxMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<Listener> listeners = new CopyOnWriteArraySet<>();
    private final Runnable tick = this::onTick;
    private long firstStart;
    private long periodStart;
    private boolean running;

    public CountdownTimer(MediaGroup task, long periodMs, long maxMs) {
        this.task = task;
        this.periodMs = periodMs;
        this.maxMs = maxMs;
    }

    public void start() {
        if (running) return;
        long now = AppUtils.currentTimeMillis();
        if (firstStart == 0) firstStart = now;
        if (now - firstStart >= maxMs) return;
        running = true;
        periodStart = now;
        notifyListeners(EVENT_STARTED);
        handler.postDelayed(tick, Math.min(TICK_MS, periodMs));
    }

    public void stop() {
        if (!running) return;
        running = false;
        handler.removeCallbacks(tick);
        notifyListeners(EVENT_CANCELLED);
    }

    private void onTick() {
        if (!running) return;
        if (AppUtils.currentTimeMillis() - periodStart >= periodMs) {
            running = false;
            notifyListeners(EVENT_FINISHED);
            return;
        }
        notifyListeners(EVENT_TICK);
        if (running) handler.postDelayed(tick, TICK_MS);
    }

    public void addListener(Listener listener) {
        if (listener != null) listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(int event) {
        AppUtils.logDebug("countdown " + (task == null ? "" : task.getUrl()) + " event " + event);
        for (Listener listener : listeners) listener.onTimerEvent(event);
    }

    public interface Listener {
        void onTimerEvent(int event);
    }
}
