/*
 * Declares the view-side calls a shadow background needs: setting padding, asking whether the
 * shadow is visible, and swapping the background drawable.
 */
package ui.shadow;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public interface BackgroundHost {
    void setPadding(int left, int top, int right, int bottom);

    boolean isShadowVisible();

    void setBackgroundDrawable(@Nullable Drawable d);
}
