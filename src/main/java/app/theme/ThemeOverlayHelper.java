/*
 * Gives a view a context themed by its materialThemeOverlay, read from its attributes, default
 * style attribute or default style resource. The overlay goes into a ContextThemeWrapper, and the
 * view's own theme attribute is then forced on top so that it overrides the overlay. With no
 * overlay, or when the context already wraps that exact overlay, the given context comes back
 * unchanged, so wrapping twice is avoided.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.Attrs;

import androidx.appcompat.view.ContextThemeWrapper;

public class ThemeOverlayHelper {
    private static final int[] overlayAttrs = new int[]{Attrs.materialThemeOverlay};
    private static final int[] themeAttrs = new int[]{android.R.attr.theme, Attrs.theme};

    /**
     * 读取 theme 属性, android:theme 优先
     */
    private static int readThemeOverlay(@NonNull Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
        int tint = a.getResourceId(0, 0);
        int theme = a.getResourceId(1, 0);
        a.recycle();
        // Index 0 is android:theme and index 1 the app theme attribute, so android:theme wins when
        // set; the result is 0 when neither is set.
        return tint == 0 ? theme : tint;
    }

    /**
     * 读取 materialThemeOverlay 属性
     */
    private static int readMaterialOverlay(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        int overlayId = a.getResourceId(0, 0);
        a.recycle();
        return overlayId;
    }

    /**
     * 对 View 的运行上下文进行二次包装
     */
    @NonNull
    public static Context wrapContext(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int overlay = readMaterialOverlay(context, attrs, defStyleAttr, defStyleRes);
        boolean isContextOverlay = context instanceof ContextThemeWrapper &&
                ((ContextThemeWrapper) context).getThemeResId() == overlay;
        if (overlay != 0 && !isContextOverlay) {
            Context ctx = new ContextThemeWrapper(context, overlay);
            int theme = readThemeOverlay(context, attrs);
            if (theme != 0) {
                // force true lets the view's theme replace values the overlay already set.
                ctx.getTheme().applyStyle(theme, true);
            }
            return ctx;
        }
        return context;
    }
}
