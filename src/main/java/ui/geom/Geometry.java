/*
 * Static float geometry helpers: point distance via Math.hypot, the farthest rectangle corner from
 * a point, and linear interpolation.
 */
package ui.geom;

public final class Geometry {

    // Largest distance from (a, b) to a corner of the rectangle (x1, y1)-(x2, y2).
    public static float maxCornerDistance(float a, float b, float x1, float y1, float x2, float y2) {
        float r1 = distance(a, b, x1, y1);
        float r2 = distance(a, b, x2, y1);
        float r3 = distance(a, b, x2, y2);
        float r4 = distance(a, b, x1, y2);
        return max4(r1, r2, r3, r4);
    }

    public static float distance(float a, float b, float x1, float y1) {
        return (float) Math.hypot(x1 - a, y1 - b);
    }

    private static float max4(float r1, float r2, float r3, float r4) {
        float max = r1;
        // r1 is kept only when strictly larger than the other three; on ties a later, equal value
        // is returned instead.
        if (!(r1 > r2 && r1 > r3 && r1 > r4)) {
            if (r2 > r3 && r2 > r4) max = r2;
            else if (r3 > r4) max = r3;
            else max = r4;
        }
        return max;
    }

    public static float lerp(float s, float e, float t) {
        // t = 0 gives s and t = 1 gives e; lerp(10, 20, 0.25) = 7.5 + 5 = 12.5.
        return (1.0f - t) * s + t * e;
    }

}
