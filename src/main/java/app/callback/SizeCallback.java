/*
 * Declares one callback method that receives a new width and height pair.
 */
package app.callback;

public interface SizeCallback {
    void onSizeChanged(int newWidth, int newHeight);
}
