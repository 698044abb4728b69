/*
 * Keeps one shared hub that, on a private handler thread, registers one sampler for each sensor of
 * a tracked type, lets the samplers collect readings for a short window, then unregisters them and
 * stores each sampler's summary in a shared result map. registerTask posts the registration and
 * schedules pollTask 100 ms later. pollTask then schedules unregisterTask 500 ms times
 * sampleIntervalFactor after that. stopTask drops pending register and unregister posts and tears
 * down at once. These steps run in posting order on the one looper, while lock guards the
 * scheduling and the registered flag; snapshot adds any live readings to the result map and
 * returns them as a list.
 */
package app.geo;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.strings.Strings;

final public class SensorHub {
    /**
     * Bit set of tracked sensor type codes; the static block sets bits 1, 2 and 4 only.
     */
    private static BitSet sensorTypes;
    /**
     * Samplers are keyed by themselves, so samplers equal by type, name and vendor share one entry
     * and one registered listener.
     */
    private final Map listeners;
    /**
     * Latest summary map per sampler, a ConcurrentHashMap because the handler thread writes it
     * while snapshot reads it from the caller's thread.
     */
    private final Map results;
    private final SensorManager sensorManager;
    /**
     * volatile so the unsynchronized null checks in getInstance and createInstance see a fully
     * built hub.
     */
    private volatile static SensorHub instance;
    /**
     * Every posted task runs on one background looper, which also receives the sensor events, so
     * registration, event handling and teardown run one at a time.
     */
    final Handler handler;
    final Object lock;
    /**
     * Set when registration is scheduled and cleared only by stopTask, which does nothing while it
     * is false.
     */
    boolean registered;
    /**
     * Set on the handler thread once registration has been tried, even if it threw, and cleared by
     * each teardown.
     */
    private boolean ready;
    /**
     * Schedules registration instead of doing it inline, so callers on any thread return at once.
     */
    final Runnable registerTask = new Runnable() {
        @Override
        public final void run() {
            synchronized (lock) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // -1: all sensor types
                            final List<Sensor> sensors = sensorManager.getSensorList(-1);
                            for (Sensor i : sensors) {
                                if (isTrackedType(i.getType())) {
                                    SensorSampler s = new SensorSampler(i);
                                    // Reuses the sampler already stored for an equal sensor, so a
                                    // repeated run registers the same object and keeps its pending
                                    // readings.
                                    if (!listeners.containsKey(s)) {
                                        listeners.put(s, s);
                                    }
                                    final SensorEventListener s2 = (SensorEventListener) listeners.get(s);
                                    // A rate of 0 microseconds asks for the fastest delivery, and
                                    // passing handler delivers events on this thread, so
                                    // onSensorChanged takes its direct path.
                                    sensorManager.registerListener(s2, i, 0, handler);
                                }
                            }
                        } catch (Throwable e) {
                        }
                        ready = true;
                    }
                });
                // Posted after the registration runnable on the same looper, so the window timer
                // starts only after registration has been queued; with factor 1 listeners are
                // stopped about 600 ms after this task runs.
                handler.postDelayed(pollTask, 100L);
                registered = true;
            }
        }
    };
    /**
     * Ends a sampling window: stops each listener and moves its readings into results with reset;
     * registered stays set.
     */
    final Runnable unregisterTask = new Runnable() {
        @Override
        public final void run() {
            synchronized (lock) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!listeners.isEmpty()) {
                                for (SensorSampler i : (Collection<SensorSampler>) listeners.values()) {
                                    sensorManager.unregisterListener(i);
                                    i.collectInto(results, true);
                                }
                            }
                        } catch (Throwable e) {
                        }
                        // Zero makes pollTask fall back to a factor of 1 on its next run.
                        sampleIntervalFactor = 0;
                        ready = false;
                    }
                });
            }
        }
    };
    /**
     * Unlike unregisterTask, first removes any register or unregister posts that have not run yet
     * and clears registered; pollTask posts are not removed.
     */
    final Runnable stopTask = new Runnable() {
        @Override
        public final void run() {
            synchronized (lock) {
                if (registered) {
                    handler.removeCallbacks(registerTask);
                    handler.removeCallbacks(unregisterTask);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (!listeners.isEmpty()) {
                                    for (SensorSampler i : (Collection<SensorSampler>) listeners.values()) {
                                        sensorManager.unregisterListener(i);
                                        i.collectInto(results, true);
                                    }
                                }
                            } catch (Throwable e) {
                            }
                            sampleIntervalFactor = 0;
                            ready = false;
                        }
                    });
                    registered = false;
                }
            }
        }
    };
    /**
     * Multiplier for the 500 ms sampling window.
     */
    private int sampleIntervalFactor;
    private final Runnable pollTask;

    static {
        // The constructor argument only sizes the set; it does not limit which bits can be set.
        BitSet bitSet = new BitSet(6);
        sensorTypes = bitSet;
        bitSet.set(1);
        sensorTypes.set(2);
        sensorTypes.set(4);
    }

    private SensorHub(SensorManager sensorManager, Handler handler) {
        this.sampleIntervalFactor = 1;
        this.pollTask = new Runnable() {
            public final void run() {
                synchronized (lock) {
                    if (sampleIntervalFactor == 0) {
                        sampleIntervalFactor = 1;
                    }
                    // With factor 1 this is 500 ms; a factor of 3 would give 1500 ms.
                    long intervalInner = 500L * sampleIntervalFactor;
                    handler.postDelayed(unregisterTask, intervalInner);
                }
            }
        };
        // size() is the bit capacity of the set, not the count of three set bits, so it serves
        // only as an initial capacity.
        this.listeners = new HashMap(sensorTypes.size());
        this.results = new ConcurrentHashMap(sensorTypes.size());
        this.lock = new Object();
        this.sensorManager = sensorManager;
        this.handler = handler;
    }

    /**
     * Double-checked locking: only the first caller's manager and handler are kept, and later
     * calls return that hub.
     */
    private static SensorHub createInstance(SensorManager sensorManager, Handler handler) {
        if (instance == null) {
            synchronized (SensorHub.class) {
                if (instance == null) {
                    instance = new SensorHub(sensorManager, handler);
                }
            }
        }
        return instance;
    }

    /**
     * Once the hub exists, this returns it before building a manager or starting a thread.
     */
    public static SensorHub getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        SensorManager sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Strings.get("", ""));
        HandlerThread thread = new HandlerThread(Strings.get("", ""));
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        return createInstance(sensorManager, handler);
    }

    /**
     * Adds each sampler's current readings to results with reset, so readings returned here are
     * not returned again unless new events arrive; a sampler with no readings adds only an
     * identity entry, and only if it has none yet.
     */
    public List snapshot() {

        final Collection<SensorSampler> values = this.listeners.values();
        for (SensorSampler i : values) {
            i.collectInto(results, true);
        }

        Map collectedData = this.results;
        // Returns a fresh empty list when no sampler has stored anything.
        if (collectedData == null || collectedData.isEmpty()) {
            return new CopyOnWriteArrayList(Collections.emptyList());
        } else {
            return new CopyOnWriteArrayList(results.values());
        }
    }

    /**
     * The negative check is needed because BitSet.get throws for a negative index.
     */
    private static boolean isTrackedType(int type) {
        return type >= 0 && sensorTypes.get(type);
    }
}
