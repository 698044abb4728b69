package app.loader.stream;

import androidx.annotation.NonNull;

import model.BaseHandler;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.net.URL;

import crash.DecodeOptions;

/**
 * A wrapping loader for translating {@link URL} models to streams using an existing
 * {@link BaseHandler} to {@link InputStream} loader.
 */
public class UrlStreamLoader implements ModelLoader<URL, InputStream> {
  private final ModelLoader<BaseHandler, InputStream> glideUrlLoader;

  public UrlStreamLoader(ModelLoader<BaseHandler, InputStream> glideUrlLoader) {
    this.glideUrlLoader = glideUrlLoader;
  }

  @Override
  public BaseTask<InputStream> buildLoadData(
      @NonNull URL url, int width, int height, @NonNull DecodeOptions options) {
    return glideUrlLoader.buildLoadData(new BaseHandler(url), width, height, options);
  }

  @Override
  public boolean handles(@NonNull URL url) {
    return true;
  }

  /**
   * The default factory for {@link UrlStreamLoader}s.
   */
  public static class Factory implements ModelLoaderFactory<URL, InputStream> {

    @NonNull
    @Override
    public ModelLoader<URL, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new UrlStreamLoader(multiFactory.build(BaseHandler.class, InputStream.class));
    }
  }
}
