/*
 * Base Glide resource holding one non-null drawable. It prepares bitmap-backed drawables for
 * drawing when initialized, and hands callers copies built from the drawable's constant state.
 */
package drawable.resource;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.Preconditions;

public abstract class DrawableResourceWrapper<T extends Drawable> implements Resource<T>, Initializable {
    protected final T drawable;

    public DrawableResourceWrapper(T drawable) {
        // Fails immediately on null, so subclasses can use the field without checks.
        this.drawable = Preconditions.checkNotNull(drawable);
    }

    @Override
    public void initialize() {
        // For bitmap drawables, and for GIFs through their first frame, the bitmap is prepared for
        // drawing; other drawable types need no setup.
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
        } else if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).getFirstFrame().prepareToDraw();
        }
    }

    @NonNull
    @Override
    public final T get() {
        Drawable.ConstantState constantState = drawable.getConstantState();

        // A new drawable from the constant state gives each caller its own instance, so changing
        // its bounds or alpha leaves the held drawable untouched; without a constant state the
        // held instance itself is returned.
        return constantState == null ? drawable : (T) constantState.newDrawable();
    }
}
