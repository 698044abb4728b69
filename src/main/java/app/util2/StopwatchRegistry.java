/*
 * Keeps named stopwatches in a map guarded by a write lock, so callers can start a timer by key
 * and later read its elapsed milliseconds. beginTiming creates a stopwatch on first use or
 * restarts an existing one. elapsed stops the running stopwatch, removes it and returns the time
 * since its last start, so reading uses up the timer. Null or empty keys are ignored on start and
 * give -1 on read.
 */
package app.util2;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.log.AppUtils;

public class StopwatchRegistry {

    private Map<String, Stopwatch> timers = new HashMap<>();
    private ReadWriteLock lock =  new ReentrantReadWriteLock();

    private static StopwatchRegistry instance;

    /**
     * elapsed always measures from the latest start and ignores running; stop only clears the flag
     * before measuring.
     */
    public static class Stopwatch {

        public boolean running = false;
        public String name;
        public long startTime;

        public Stopwatch(String name) {
            this.name = name;
        }

        public void start() {
            startTime = AppUtils.currentTimeMillis();
            running = true;
        }

        public long elapsed() {
            long elapsed = AppUtils.currentTimeMillis() - startTime;
            return elapsed;
        }

        public long stop() {
            running = false;
            return elapsed();
        }
    }

    public static synchronized StopwatchRegistry getInstance() {
        if (instance == null) {
            instance = new StopwatchRegistry();
        }

        return instance;
    }

    private long stopAndRemove(String type) {
        long elapsed = 0;

        if (TextUtils.isEmpty(type)) {
            return -1;
        }

        lock.writeLock().lock();
        Stopwatch stopwatch = timers.get(type);
        // A key that was never started, or was already read, gives 0. For example, begin at 1000
        // ms and read at 1250 returns 250, and a second read returns 0 until the key is begun
        // again.
        if (stopwatch != null && stopwatch.running) {
            elapsed = stopwatch.stop();
            timers.remove(type);
        }
        lock.writeLock().unlock();
        return elapsed;
    }

    private void startTimer(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }

        lock.writeLock().lock();
        Stopwatch stopwatch = timers.get(type);
        if (stopwatch == null) {
            stopwatch = new Stopwatch(type);
            timers.put(type, stopwatch);
        }

        // Called for new and existing entries alike, so beginning a key that is already running
        // restarts it from now.
        stopwatch.start();
        lock.writeLock().unlock();
    }

    public long elapsed(String type) {

        if (TextUtils.isEmpty(type)) {
            return -1;
        }

        return stopAndRemove(type);
    }

    public void beginTiming(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        startTimer(type);
    }

    public static long elapsedFor(String type) {
        return StopwatchRegistry.getInstance().elapsed(type);
    }

    public static void beginTimingFor(String type) {
        StopwatchRegistry.getInstance().beginTiming(type);
    }

}
