package app.loader.stream;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import model.ModelLoader;
import model.ModelLoaderFactory;
import model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.bitmap.u2bbu2bcu2beu2bf_2;
import media.UriUtils;
import media.Validator;

import java.io.InputStream;

import crash.DecodeOptions;
import util.key.ObjectKey;

/** Loads {@link InputStream}s from {@link Uri}s. */
public class UriStreamLoader implements ModelLoader<Uri, InputStream> {
  private final Context context;

  public UriStreamLoader(Context context) {
    this.context = context.getApplicationContext();
  }

  private boolean hasDefaultFrame(DecodeOptions options) {
    Long frameTimeMicros = options.get(u2bbu2bcu2beu2bf_2.ʽ);
    return frameTimeMicros != null && frameTimeMicros == -1;
  }

  @Nullable
  @Override
  public BaseTask<InputStream> buildLoadData(@NonNull Uri uri, int width, int height,
                                          @NonNull DecodeOptions options) {
    // Only requests of a valid size without a custom frame are handled here.
    boolean shouldHandle = Validator.isValidSize(width, height) && hasDefaultFrame(options);
    return shouldHandle ? new BaseTask<>(new ObjectKey(uri), UriUtils.createFetcher(context, uri))
        : null;
  }

  @Override
  public boolean handles(@NonNull Uri uri) {
    return Validator.isMediaStoreUri(uri);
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
  }
}
