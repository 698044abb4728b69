/*
 * Glide resource for a plain Drawable whose size is estimated from its intrinsic dimensions.
 * Instances come only from wrap, which turns a null drawable into a null resource.
 */
package drawable.resource;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

final class DrawableResource extends DrawableResourceWrapper<Drawable> {

    private DrawableResource(Drawable drawable) {
        super(drawable);
    }

    @Nullable
    static Resource<Drawable> wrap(@Nullable Drawable drawable) {
        if (drawable != null) {
            return new DrawableResource(drawable);
        } else {
            return null;
        }
    }

    /**
     * A 10×20 drawable gives 800; a drawable with no intrinsic size reports -1 for each side,
     * giving 4 or a negative value, and the floor of 1 keeps the size positive.
     */
    @Override
    public int getSize() {
        // Estimated at 4 bytes per pixel
        return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
    }

    @Override
    public void recycle() {
    }

    @NonNull
    @Override
    public Class<Drawable> getResourceClass() {
        // The class of the wrapped instance is reported, not Drawable.
        return (Class<Drawable>) drawable.getClass();
    }
}
