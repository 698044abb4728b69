/*
 * Listens to one sensor and keeps two readings: the first it sees and, of later ones checked at
 * most once per 50 ms, the one with the greatest Euclidean distance from that first.
 * onSensorChanged runs handleEvent on a private single-thread executor when called on the main
 * thread and handleEventDirect otherwise; both hold the same steps. collectInto copies the type,
 * name, vendor and readings into a map keyed by the sampler, optionally clearing the readings for
 * the next window. Equality and hashing use only type, name and vendor, so samplers built from
 * sensors with the same three values act as one map key.
 */
package app.geo;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.strings.Strings;

final class SensorSampler implements SensorEventListener {
    /**
     * Computed once from the same three fields equals compares, so equal samplers hash alike.
     */
    private final int hash;
    private Executor executor;
    private final String sensorName;
    private final String sensorVendor;
    /**
     * Distance of samples[1] from samples[0]; a new reading replaces samples[1] only if it scores
     * higher.
     */
    private double maxDistance;

    /**
     * Wall-clock times in ms when each slot was last set or confirmed; cleared by collectInto with
     * reset.
     */
    private final long[] sampleTimes = new long[2];
    /**
     * Slot 0 holds a window's first reading and slot 1 the farthest one from it; both are copies,
     * not the event's own array.
     */
    private final float[][] samples = new float[2][];
    private final int sensorType;
    /**
     * Event timestamp in nanoseconds of the last reading that passed the 50 ms gate; 0 after
     * construction or reset.
     */
    private long lastSampleTime;

    /**
     * Boxes each value into a Float.
     */
    private static List toList(float[] data) {
        List result = new ArrayList(data.length);
        for (int i = 0; i < data.length; i++) {
            result.add(data[i]);
        }
        return result;
    }

    /**
     * ConcurrentHashMap rejects null values, so readings are added only when present; name and
     * vendor are never null after the constructor.
     */
    private Map toMap() {
        Map data = new ConcurrentHashMap(7);
        data.put(Strings.get("", ""), this.sensorType);
        data.put(Strings.get("", ""), this.sensorName);
        data.put(Strings.get("", ""), this.sensorVendor);
        float[] s1 = this.samples[0];
        if (s1 != null) {
            data.put(Strings.get("", ""), toList(s1));
        }
        float[] s2 = this.samples[1];
        if (s2 != null) {
            data.put(Strings.get("", ""), toList(s2));
        }
        return data;
    }

    /**
     * Null names and vendors become empty strings, so hashing and matches need no null checks.
     */
    SensorSampler(Sensor i) {
        this.sensorType = i.getType();
        String name = i.getName();
        this.sensorName = name != null ? name : "";
        String vendor = i.getVendor();
        this.sensorVendor = vendor != null ? vendor : "";
        // For type 4 this starts at (4 + 31) * 31 = 1085, then adds the name's hash, multiplies by
        // 31 and adds the vendor's hash.
        int hash = this.sensorType + 31;
        hash = (hash * 31) + this.sensorName.hashCode();
        hash = (hash * 31) + this.sensorVendor.hashCode();
        this.hash = hash;
    }

    /**
     * Created lazily under the sampler's monitor so at most one executor is made.
     */
    private Executor getExecutor() {
        Executor r;
        synchronized (this) {
            if (this.executor == null) {
                this.executor = Executors.newSingleThreadExecutor();
            }
            r = this.executor;
        }
        return r;
    }

    /**
     * Euclidean distance over the shorter length; for [3, 0] and [0, 4] the squares are 9 and 16,
     * giving 5.
     */
    private static double distance(float[] a, float[] b) {
        int length = Math.min(a.length, b.length);
        double sum = 0.d;
        for (int i = 0; i < length; i++) {
            sum += StrictMath.pow(a[i] - b[i], 2.0);
        }
        return Math.sqrt(sum);
    }

    /**
     * The first event fills slot 0 and the second fills slot 1 and sets maxDistance; after that an
     * event is examined only when its timestamp is at least 50 ms past the last examined one.
     */
    private void handleEvent(SensorEvent event) {
        long eventTime = event.timestamp;
        float[] values = event.values;
        long t = System.currentTimeMillis();
        float[] x = this.samples[0];
        if (x == null) {
            this.samples[0] = Arrays.copyOf(values, values.length);
            this.sampleTimes[0] = t;
        } else {
            float[] y = this.samples[1];
            if (y == null) {
                y = Arrays.copyOf(values, values.length);
                this.samples[1] = y;
                this.sampleTimes[1] = t;
                // Example: first [0, 0, 0] and second [1, 0, 0] give maxDistance 1; a later [0, 2,
                // 0] scores 2 and replaces slot 1, while [0.5, 0, 0] scores 0.5 and is dropped.
                this.maxDistance = distance(x, y);
            } else if (50000000 <= eventTime - this.lastSampleTime) {
                // event timestamps are in nanoseconds: look at most once per 50 ms
                this.lastSampleTime = eventTime;
                // A reading equal to slot 1 only refreshes its time and skips the distance work.
                if (Arrays.equals(y, values)) {
                    this.sampleTimes[1] = t;
                    return;
                }
                // keep the reading farthest from the first sample
                double score = distance(x, values);
                if (score > this.maxDistance) {
                    this.samples[1] = Arrays.copyOf(values, values.length);
                    this.sampleTimes[1] = t;
                    this.maxDistance = score;
                }
            }
        }
    }

    /**
     * Equal when type matches and name and vendor have the same string content.
     */
    public final boolean equals(Object obj) {
        SensorSampler other = (SensorSampler) obj;
        if (other == this) {
            return true;
        }
        if (!(obj instanceof SensorSampler)) {
            return false;
        }
        return matches(other.sensorType, other.sensorName, other.sensorVendor);
    }

    /**
     * Accuracy changes are ignored; only values are kept.
     */
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Work is moved off the main thread to the executor; events delivered on another looper, such
     * as the hub's handler thread, are handled in place.
     */
    public final void onSensorChanged(SensorEvent event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            SensorSampler captured = this;
            getExecutor().execute(() -> captured.handleEvent(event));
        } else {
            handleEventDirect(event);
        }
    }

    /**
     * Same steps as handleEvent, run on the calling thread.
     */
    private void handleEventDirect(SensorEvent event) {
        long eventTime = event.timestamp;
        float[] values = event.values;
        long t = System.currentTimeMillis();
        float[] x = this.samples[0];
        if (x == null) {
            this.samples[0] = Arrays.copyOf(values, values.length);
            this.sampleTimes[0] = t;
        } else {
            float[] y = this.samples[1];
            if (y == null) {
                y = Arrays.copyOf(values, values.length);
                this.samples[1] = y;
                this.sampleTimes[1] = t;
                this.maxDistance = distance(x, y);
            } else if (50000000 <= eventTime - this.lastSampleTime) {
                // event timestamps are in nanoseconds: look at most once per 50 ms
                this.lastSampleTime = eventTime;
                if (Arrays.equals(y, values)) {
                    this.sampleTimes[1] = t;
                    return;
                }
                // keep the reading farthest from the first sample
                double score = distance(x, values);
                if (score > this.maxDistance) {
                    this.samples[1] = Arrays.copyOf(values, values.length);
                    this.sampleTimes[1] = t;
                    this.maxDistance = score;
                }
            }
        }
    }

    /**
     * With readings, the summary overwrites this sensor's entry, and reset clears both slots,
     * their times, maxDistance and the gate for the next window.
     */
    final void collectInto(Map data, boolean reset) {
        if (hasSamples()) {
            data.put(this, toMap());
            if (reset) {
                for (int i = 0; i < this.samples.length; i++) {
                    this.samples[i] = null;
                }
                for (int i = 0; i < this.sampleTimes.length; i++) {
                    this.sampleTimes[i] = 0;
                }
                this.maxDistance = 0.0;
                this.lastSampleTime = 0L;
            }
            return;
        }
        // Without readings, an identity-only entry is added only if none exists, so earlier
        // readings stored for this sensor are not replaced by an empty summary.
        if (!data.containsKey(this)) {
            data.put(this, toMap());
        }
    }

    private boolean matches(int sensorType, String name, String vendor) {
        return this.sensorType == sensorType
                && this.sensorName.equals(name)
                && this.sensorVendor.equals(vendor);
    }

    /**
     * Slot 1 is never set before slot 0, so slot 0 alone tells whether any reading exists.
     */
    private boolean hasSamples() {
        return this.samples[0] != null;
    }

    public final int hashCode() {
        return this.hash;
    }
}
