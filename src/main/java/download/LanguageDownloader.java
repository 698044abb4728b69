package download;

import app.cache4.AssetCache;
import app.cache4.CacheResult;
import app.download3.DownloadListener;
import app.download3.DownloadManager;
import app.locale.LocaleConfig;
import app.log.AppUtils;

/**
 * Puts language packs into the asset cache: the bundled ones on start, newer ones from their url.
 */
public class LanguageDownloader {
    private static LanguageDownloader instance;

    public interface Callback {
        void onComplete(int code, boolean success);
    }

    public static synchronized LanguageDownloader getInstance() {
        if (instance == null) {
            instance = new LanguageDownloader();
        }
        return instance;
    }

    public void start() {
        CacheResult result = AssetCache.copyAssetsToCache();
        AppUtils.logDebug("language packs copied: " + result.code + " " + result.message);
    }

    public void download(LocaleConfig config, Callback callback) {
        DownloadManager.getInstance().download(config.getUrl(), new DownloadListener() {
            @Override
            public void onProgress(String url, long chunk, long current, long total) {
            }

            @Override
            public void onStatus(String url, int status, String dataPath, String message) {
                if (status == 4) {
                    CacheResult result = AssetCache.cacheFile(dataPath, config.toVersionedTag());
                    callback.onComplete(result.code, result.code == CacheResult.STATUS_OK);
                } else if (status == 5) {
                    AppUtils.logDebug("language pack " + config.toVersionedTag() + " failed: " + message);
                    callback.onComplete(CacheResult.STATUS_ERROR, false);
                }
            }
        });
    }
}
