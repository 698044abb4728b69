/*
 * Loads a drawable by resource id, first through AppCompat's loader and otherwise through
 * ResourcesCompat. Both public entry points use the same fallback path; load passes one context in
 * both roles, while loadWithContext names a separate wrapper context and uses no explicit theme. A
 * missing-class error switches AppCompat loading off for every later call in the process.
 */
package drawable.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ContextThemeWrapper;

public final class DrawableLoader {
	/**
	 * Volatile so that, once one thread turns vector loading off, other threads see it and skip
	 * straight to plain resources.
	 */
	private static volatile boolean useVectorResources = true;

	private static Drawable loadWithFallback(
			Context wrapperCtx, Context ctx, int resId, @Nullable Resources.Theme theme) {
		try {
			if (useVectorResources) {
				return loadVector(ctx, resId, theme);
			}

		} catch (NoClassDefFoundError e) {
			// Vector loading is unavailable; use plain resources from now on
			useVectorResources = false;
		} catch (IllegalStateException e) {


			// Only when the two contexts belong to different packages is the drawable loaded
			// through ContextCompat; through load both contexts are the same object, so the
			// exception is always rethrown.
			if (!wrapperCtx.getPackageName().equals(ctx.getPackageName())) {
				return ContextCompat.getDrawable(ctx, resId);
			} else {

				throw e;
			}
		} catch (Resources.NotFoundException ignored) {

		}

		// Reached when vector loading is off or AppCompat could not find the resource; without an
		// explicit theme the context's own theme is used.
		return loadFromResources(ctx, resId, theme == null ? ctx.getTheme() : theme);
	}

	private static Drawable loadVector(Context ctx, int resId, @Nullable Resources.Theme theme) {
		// Wrapping the context in a ContextThemeWrapper makes AppCompat resolve theme attributes
		// against the requested theme.
		return AppCompatResources.getDrawable(theme != null ? new ContextThemeWrapper(ctx, theme) : ctx, resId);
	}

	private static Drawable loadFromResources(Context ctx, int resId, @Nullable Resources.Theme theme) {
		return ResourcesCompat.getDrawable(ctx.getResources(), resId, theme);
	}

	public static Drawable load(Context ctx, int resId, @Nullable Resources.Theme theme) {
		return loadWithFallback(ctx, ctx, resId, theme);
	}

	public static Drawable loadWithContext(Context wrapperCtx, Context ctx, int resId) {
		return loadWithFallback(wrapperCtx, ctx, resId, null);
	}
}
