/*
 * Adapts java.net.URL models to Glide by wrapping each one in a GlideUrl and delegating to
 * whatever GlideUrl-to-InputStream loader the registry provides. The Factory looks that loader up
 * from the MultiModelLoaderFactory at build time, so fetching, cache keys and null results all
 * come from the delegate.
 */
package app.loader.stream;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * A wrapping loader for translating {@link URL} models to streams using an existing
 * {@link GlideUrl} to {@link InputStream} loader.
 */
public class UrlStreamLoader implements ModelLoader<URL, InputStream> {
  private final ModelLoader<GlideUrl, InputStream> glideUrlLoader;

  public UrlStreamLoader(ModelLoader<GlideUrl, InputStream> glideUrlLoader) {
    this.glideUrlLoader = glideUrlLoader;
  }

  @Override
  public LoadData<InputStream> buildLoadData(
      @NonNull URL url, int width, int height, @NonNull Options options) {
    return glideUrlLoader.buildLoadData(new GlideUrl(url), width, height, options);
  }

  @Override
  public boolean handles(@NonNull URL url) {
    // Every URL is accepted here; whether it can actually be loaded is left to the delegate's
    // buildLoadData.
    return true;
  }

  /**
   * The default factory for {@link UrlStreamLoader}s.
   */
  public static class Factory implements ModelLoaderFactory<URL, InputStream> {

    @NonNull
    @Override
    public ModelLoader<URL, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new UrlStreamLoader(multiFactory.build(GlideUrl.class, InputStream.class));
    }

    @Override
    public void teardown() {
    }
  }
}
