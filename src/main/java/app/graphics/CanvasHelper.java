package app.graphics;

import android.graphics.Canvas;

import androidx.annotation.NonNull;

/**
 * Helper class for the Android Canvas (drawing surface)
 */
public class CanvasHelper {

    /**
     * Saves a layer of the canvas with the given alpha.
     *
     * @param canvas a drawing surface
     * @param left   the left edge of the layer to save and draw on top.
     * @param top    the top edge of the layer to save and draw on top.
     * @param right  the right edge of the layer to save and draw on top.
     * @param bottom the bottom edge of the layer to save and draw on top.
     * @param alpha  The value from 0-255 to be used to set the alpha value.
     * @return the value returned by {@link Canvas#saveLayerAlpha(float, float, float, float, int)}
     */
    public static int saveLayerWithAlpha(
            @NonNull Canvas canvas, float left, float top, float right, float bottom, int alpha) {

        return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
    }
}
