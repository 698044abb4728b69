/*
 * Glide model loader that streams video thumbnails for MediaStore video URIs. handles() filters
 * URIs by type; buildLoadData then accepts only thumbnail-sized requests that ask for the default
 * frame, and returns a ThumbFetcher-backed load keyed by the URI. The nested Factory creates one
 * loader per build call from the context it was given.
 */
package app.loader.stream;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;


/** Loads {@link InputStream}s from {@link Uri}s. */
public class UriStreamLoader implements ModelLoader<Uri, InputStream> {
  private final Context context;

  public UriStreamLoader(Context context) {
    // Only the application context is kept, so the loader does not hold on to a shorter-lived
    // context passed in, such as an activity.
    this.context = context.getApplicationContext();
  }

  private boolean hasDefaultFrame(Options options) {
    Long frameTimeMicros = options.get(VideoDecoder.TARGET_FRAME);
    // A missing TARGET_FRAME option yields false, as does any specific frame time; only -1 counts
    // as the default frame.
    return frameTimeMicros != null && frameTimeMicros == -1;
  }

  @Nullable
  @Override
  public LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height,
                                          @NonNull Options options) {
    // Only requests of a valid size without a custom frame are handled here.
    boolean shouldHandle = MediaStoreUtil.isThumbnailSize(width, height) && hasDefaultFrame(options);
    // Returning null lets Glide fall back to other registered loaders for this URI.
    return shouldHandle ? new LoadData<>(new ObjectKey(uri), ThumbFetcher.buildVideoFetcher(context, uri))
        : null;
  }

  @Override
  public boolean handles(@NonNull Uri uri) {
    return MediaStoreUtil.isMediaStoreVideoUri(uri);
  }

  /** Factory for loading {@link InputStream}s from {@link Uri}s. */
  public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
    private final Context context;

    public Factory(Context context) {
      this.context = context;
    }

    @NonNull
    @Override
    public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new UriStreamLoader(context);
    }

    @Override
    public void teardown() {
    }
  }
}
