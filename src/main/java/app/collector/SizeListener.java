/*
 * Single-method callback receiving two int values and an int flag.
 */
package app.collector;

public interface SizeListener {
    void onSizeChanged(int x, int y, int flag);
}
