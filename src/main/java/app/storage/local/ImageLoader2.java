/*
 * Decodes drawable resources into BitmapDrawables and caches them by resource id in a process-wide
 * singleton. load hands back cached entries directly. Otherwise it posts the decode to a
 * Dispatcher, which checks the cache again before decoding. Results reach callbacks through
 * deliver, which calls them at once on the main thread and otherwise hands off through
 * AppUtils.runInBackground. display and displayWithCallback build on load to place the image on a
 * view.
 */
package app.storage.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.thread.Dispatcher;
import app.log.AppUtils;

public class ImageLoader2 {

    public interface Callback {
        void onLoaded(BitmapDrawable drawable);
    }

    private static ImageLoader2 instance;
    private Dispatcher executor = new Dispatcher();
    /**
     * Synchronized because reads happen on the calling thread while writes happen on the
     * dispatcher's thread.
     */
    private Map<Integer, BitmapDrawable> bitmapCache = Collections.synchronizedMap(new HashMap<Integer, BitmapDrawable>());

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two racing
     * callers from each building one.
     */
    public static ImageLoader2 getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (ImageLoader2.class) {
            if (instance == null) {
                instance = new ImageLoader2();
            }
        }
        return instance;
    }

    private void deliver(final BitmapDrawable drawable, final Callback callback) {
        // On the main thread the callback runs synchronously, before load returns; from any other
        // thread it is handed to AppUtils.runInBackground.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (callback != null) {
                callback.onLoaded(drawable);
            }
        } else {
            AppUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onLoaded(drawable);
                    }
                }
            }, true);
        }
    }

    private BitmapDrawable decodeResource(int resId) {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of ARGB_8888's four, halving memory but
        // dropping alpha.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        Context context = AppUtils.getApplication();
        // Returns null when the id is non-positive, no application context exists, or decoding
        // fails, and callers receive that null.
        if (resId > 0 && context != null && context.getResources() != null) {
            try {
                InputStream is = context.getResources().openRawResource(resId);
                bitmap = BitmapFactory.decodeStream(is, null, opts);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap == null) {
                return null;
            }
            return new BitmapDrawable(bitmap);
        }
        return null;
    }

    private void loadAndDeliver(int resId, Callback callback) {
        // Checked again because an earlier queued task for the same id may have filled the cache
        // after load's check.
        BitmapDrawable drawable = bitmapCache.get(resId);
        if (drawable != null) {
            deliver(drawable, callback);
            return;
        }
        drawable = decodeResource(resId);
        // A failed decode stores null, which later reads treat as a miss, so the next load retries
        // the decode.
        bitmapCache.put(resId, drawable);
        deliver(drawable, callback);
    }

    public void load(int resId, Callback callback) {
        // Non-positive ids return without ever invoking the callback.
        if (resId <= 0) {
            return;
        }
        BitmapDrawable drawable = bitmapCache.get(resId);
        if (drawable != null) {
            deliver(drawable, callback);
        } else {
            executor.post(new Runnable() {
                @Override
                public void run() {
                    loadAndDeliver(resId, callback);
                }
            });
        }
    }

    public void display(int resId, View imageView) {
        displayWithCallback(resId, imageView, null);
    }

    public void displayWithCallback(int resId, final View imageView, final Runnable callback) {
        load(resId, new Callback() {
            @Override
            public void onLoaded(BitmapDrawable drawable) {
                if (imageView != null) {
                    // ImageViews get the drawable as their content, and any other view gets it as
                    // its background; the optional Runnable runs afterwards in both cases.
                    if (imageView instanceof ImageView) {
                        ((ImageView) imageView).setImageDrawable(drawable);
                    } else {
                        imageView.setBackground(drawable);
                    }
                }
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }
}
