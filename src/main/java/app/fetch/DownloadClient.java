package app.fetch;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.crypto.HashUtil;
import app.download.DownloadCallback;
import app.download.DownloadTask;
import app.io.IoUtils;
import app.log.AppUtils;
import app.metrics.ContentLoader;
import okhttp3.Headers;

/**
 * Fetches a url with the given headers (locale and time zone among them when given) through
 * ContentLoader and keeps its body in a cache file; the callback hears the file or the failure.
 */
public class DownloadClient {
    private static DownloadClient instance;

    public static synchronized DownloadClient getInstance() {
        if (instance == null) {
            instance = new DownloadClient();
        }
        return instance;
    }

    public void fetch(Map<String, String> headers, final String url, String locale, String timezone, String preference, final DownloadCallback callback) {
        Map<String, String> all = new HashMap<>();
        if (headers != null) {
            all.putAll(headers);
        }
        putIfSet(all, "Accept-Language", locale);
        putIfSet(all, "Time-Zone", timezone);
        putIfSet(all, "Prefer", preference);
        ContentLoader.getInstance().load(url, Headers.of(all), new ContentLoader.Callback() {
            @Override
            public void onSuccess(byte[] response) {
                File file = new File(AppUtils.getApplication().getCacheDir(), HashUtil.hashUtf8(url));
                try {
                    IoUtils.writeBytes(response, file);
                } catch (Exception e) {
                    report(callback, url, null, DownloadTask.STATE_ERR, e.getMessage());
                    return;
                }
                report(callback, url, file.getPath(), DownloadTask.STATE_COMPLETED, null);
            }

            @Override
            public void onError(String failedUrl, String error) {
                report(callback, url, null, DownloadTask.STATE_ERR, error);
            }
        });
    }

    private static void putIfSet(Map<String, String> headers, String name, String value) {
        if (value != null && !value.isEmpty()) {
            headers.put(name, value);
        }
    }

    private static void report(DownloadCallback callback, String url, String path, int state, String message) {
        if (callback != null) {
            callback.onStateChanged(url, path, state, null, message);
        }
    }
}
