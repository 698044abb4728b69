/*
 * Static wrappers over Kotlin's RangesKt helpers for comparing, clamping and building int
 * progressions.
 */
package app.mathutil;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class MathUtil {

    public static int maxInt(int a, int b) {
        // coerceAtLeast returns the larger value, so maxInt(3, 7) gives 7.
        return RangesKt.coerceAtLeast(a, b);
    }

    public static long minLong(long a, long b) {
        return RangesKt.coerceAtMost(a, b);
    }

    public static int minInt(int a, int b) {
        return RangesKt.coerceAtMost(a, b);
    }

    public static int clampInt(int value, int min, int max) {
        // Kotlin throws IllegalArgumentException when min exceeds max.
        return RangesKt.coerceIn(value, min, max);
    }

    public static long maxLong(long a, long b) {
        return RangesKt.coerceAtLeast(a, b);
    }

    public static long clampLong(long value, long min, long max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static IntRange rangeOf(int a, int b) {
        // Half-open: rangeOf(0, 3) covers 0, 1 and 2, and rangeOf(3, 3) is empty.
        return RangesKt.until(a, b);
    }

    public static IntProgression pairOf(int a, int b) {
        // Counts down inclusively, so pairOf(3, 1) yields 3, 2, 1.
        return RangesKt.downTo(a, b);
    }

    public static IntProgression itemAt(IntProgression list, int index) {
        // Returns the progression with index as its step; Kotlin rejects a step that is not
        // positive.
        return RangesKt.step(list, index);
    }
}
