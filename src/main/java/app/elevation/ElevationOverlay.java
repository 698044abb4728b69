/*
 * Computes Material elevation overlay colors: a surface color is tinted with an overlay color
 * whose strength grows with elevation, plus an optional fixed accent tint. Settings come either
 * from theme attributes through the Context constructor or directly from the five-argument
 * constructor, and cannot change afterwards. compositeOverlayIfNeeded is the guarded entry point:
 * it calls compositeOverlay, which uses calculateOverlayAlpha, only when the overlay is enabled
 * and the color matches the surface color.
 */
package app.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import app.res.MaterialAttrs;

public class ElevationOverlay {
    /**
     * Accent alpha on the 0–255 scale: round(0.051 × 100) = round(5.1) = 5.
     */
    private static final int OVERLAY_ALPHA = Math.round(0.051f * 100.0f);
    private final boolean enabled;
    private final int overlayColor;
    private final int accentColor;
    private final int surfaceColor;
    private final float displayDensity;

    // Overlay alpha grows logarithmically with the elevation in dp, capped at 1.
    public float calculateOverlayAlpha(float elevation) {
        // A zero or negative density or elevation yields no overlay, which also avoids dividing by
        // a zero density.
        if (!(displayDensity <= 0.0f) && !(elevation <= 0.0f)) {
            // Dividing pixels by density gives dp; for example 8px at density 2 is 4dp, log1p(4) ≈
            // 1.609, percent ≈ 9.24, and the returned alpha is about 0.092.
            float logScale = (float) Math.log1p(elevation / displayDensity);
            float percent = 4.5f * logScale + 2.0f;
            return (float) Math.min(percent / 100.0f, 1.0f);
        } else {
            return 0.0f;
        }
    }

    public int compositeOverlayIfNeeded(int color, float elevation) {
        return enabled && isSurfaceColor(color) ? compositeOverlay(color, elevation) : color;
    }

    public ElevationOverlay(@NonNull Context context) {
        // Missing theme attributes fall back to disabled and color 0, and an accent color of 0
        // later skips the accent layer.
        this(
                MaterialAttributes.resolveBoolean(context, MaterialAttrs.elevationOverlayEnabled, false),
                MaterialColors.getColor(context, MaterialAttrs.elevationOverlayColor, 0),
                MaterialColors.getColor(context, MaterialAttrs.elevationOverlayAccentColor, 0),
                MaterialColors.getColor(context, MaterialAttrs.colorSurface, 0),
                context.getResources().getDisplayMetrics().density);
    }

    public int compositeOverlay(int color, float elevation) {
        float overlayAlpha = calculateOverlayAlpha(elevation);
        int alpha = Color.alpha(color);
        // The color is made opaque before layering so its own transparency does not weaken the
        // blend; its original alpha is put back at the end.
        int overlaid = MaterialColors.layer(ColorUtils.setAlphaComponent(color, 255), overlayColor, overlayAlpha);
        if (overlayAlpha > 0.0f && accentColor != 0) {
            overlaid = MaterialColors.layer(overlaid, ColorUtils.setAlphaComponent(accentColor, OVERLAY_ALPHA));
        }
        return ColorUtils.setAlphaComponent(overlaid, alpha);
    }

    public ElevationOverlay(boolean enabled, int overlayColor, int accentColor, int surfaceColor, float displayDensity) {
        this.enabled = enabled;
        this.overlayColor = overlayColor;
        this.accentColor = accentColor;
        this.surfaceColor = surfaceColor;
        this.displayDensity = displayDensity;
    }

    private boolean isSurfaceColor(int color) {
        // The input's alpha is ignored, so translucent variants of the surface color also count as
        // surface.
        return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
