package app.storage.local;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import app.fileloader.FileModelLoader;
import app.log.AppUtils;
import app.thread.Dispatcher2;
import drawable.resource.DrawableDecoder;
import drawable.resource.DrawableLoader;

/**
 * Loads images from the network into views (on Glide), or into Glide's disk cache.
 */
public class ImageLoader {

    public interface FileCallback {
        void onLoaded(String url, File file);
    }

    private static ImageLoader instance;

    public static ImageLoader getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (ImageLoader.class) {
            if (instance == null) {
                instance = new ImageLoader();
                // the app's own decoders of cached files and of drawables go before Glide's
                Registry registry = Glide.get(AppUtils.getApplication()).getRegistry();
                registry.prepend(File.class, File.class, new FileModelLoader());
                registry.prepend(Drawable.class, Drawable.class, new DrawableDecoder());
            }
        }
        return instance;
    }

    public void display(String url, ImageView view) {
        display(url, 0, 0, 0, view);
    }

    public void display(String url, int placeholderRes, ImageView view) {
        display(url, placeholderRes, 0, 0, view);
    }

    // width: the widest the image is decoded, radius: its corners, both in pixels (0: none)
    public void display(String url, int placeholderRes, int width, int radius, ImageView view) {
        if (view == null) {
            return;
        }
        RequestOptions options = new RequestOptions();
        if (placeholderRes != 0) {
            Drawable placeholder = DrawableLoader.load(view.getContext(), placeholderRes, view.getContext().getTheme());
            options = options.placeholder(placeholder).error(placeholder);
        }
        if (width > 0) {
            options = options.override(width, Target.SIZE_ORIGINAL).downsample(DownsampleStrategy.FIT_CENTER);
        }
        if (radius > 0) {
            options = options.transform(new RoundedCorners(radius));
        }
        Glide.with(view).load(url).apply(options).into(view);
    }

    // Downloads the image into the disk cache; the callback gets its file (null on failure) off the main thread
    public void load(final String url, final FileCallback callback) {
        AppUtils.runOnMainThread(() -> Glide.with(AppUtils.getApplication()).downloadOnly().load(url)
                .into(new CustomTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        Dispatcher2.getInstance().submit(() -> callback.onLoaded(url, resource));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        Dispatcher2.getInstance().submit(() -> callback.onLoaded(url, null));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                }));
    }

    public void preload(String url) {
        Glide.with(AppUtils.getApplication()).load(url).preload();
    }
}
