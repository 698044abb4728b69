/*
 * Immutable holder of a width, height and scale set in the constructor.
 */
package app.collector;

public class Size2 {
    public final int width;
    public final int height;
    public final int scale;

    public Size2(int width, int height, int scale) {
        this.width = width;
        this.height = height;
        this.scale = scale;
    }
}
