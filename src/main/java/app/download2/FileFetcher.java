/*
 * Downloads a URL into the on-disk cache managed by CacheStore and returns the cached file,
 * sending headers taken from the URL's stored metadata. download branches on the HTTP status. A
 * 200 streams the body into the cache while a ProgressReporter logs progress. A 304 touches the
 * metadata and reuses the cached file. A redirect saves metadata and calls download again on the
 * resolved target. Any other status deletes the cached file and its metadata, then throws. On
 * every exit path, the finally block passes the response to IoUtils.close. FetchCallback forwards
 * request errors to EventReporter.
 */
package app.download2;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import app.codec.StringDecoder;

import app.body.AdRequest;
import app.body.MultiValueMap;
import app.body.RequestFactory;
import app.body.Response;
import app.cache3.AppTracker;
import app.cache5.CacheStore;
import app.image.DigestUtils;
import app.io.IoUtils;
import app.log2.EventReporter;
import app.logging.CallerInfo;
import app.logging.Logger;

public class FileFetcher {
    private final static String logTag = "";

    /**
     * A null or empty URL fails before any request is made. Every failure is signalled by a thrown
     * Exception, so a caller never receives null.
     */
    public static File download(String downloadUrl) throws Exception {
        if (TextUtils.isEmpty(downloadUrl)) {
            throw new Exception(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        Response response = null;

        try {
            // Connect timeout is 30,000 ms (30 s) and read timeout is 600,000 ms (10 min). The
            // headers built by loadMetadata from this URL's metadata file are passed to
            // setTracker.
            response = RequestFactory.createBuilder()
                    .setUrl(downloadUrl)
                    .connectTimeout(30 * 1000)
                    .readTimeout(10 * 60 * 1000)
                    .setTracker(loadMetadata(AppTracker.getApplication(), downloadUrl))
                    .setCallback(new FetchCallback())
                    .build();

            if (response == null) {
                throw new Exception(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                CacheStore.ProgressListener listener = new ProgressReporter(downloadUrl);
                // If storing the body fails, both the cached file and its metadata are removed
                // before throwing. This means neither a partial file nor stale metadata is left
                // for the next call.
                if (CacheStore.tryCacheDownload(AppTracker.getApplication(), downloadUrl, response, listener)) {
                    File cachedFile = CacheStore.getCachedFileWithSuffix(AppTracker.getApplication(), downloadUrl, null);
                    if (cachedFile == null) {
                        throw new Exception(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    return cachedFile;
                } else {
                    deleteCachedFiles(downloadUrl);
                    throw new Exception(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            } else if (response.getStatusCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                Logger.logInfo(logTag,
                        String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                DigestUtils.hashTextQuietly(downloadUrl), downloadUrl));

                // On 304 the existing file is reused after touchMetadata. If the cached file can't
                // be found, the call still throws.
                CacheStore.touchMetadata(AppTracker.getApplication(), downloadUrl);

                File cachedFile = CacheStore.getCachedFileWithSuffix(AppTracker.getApplication(), downloadUrl, null);
                if (cachedFile == null) {
                    throw new Exception(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                return cachedFile;
            } else if (response.getStatusCode() == HttpURLConnection.HTTP_MOVED_PERM
                    || response.getStatusCode() == HttpURLConnection.HTTP_MOVED_TEMP
                    || response.getStatusCode() == HttpURLConnection.HTTP_SEE_OTHER
                    || response.getStatusCode() == 307) {

                // Metadata is saved under the original URL before the redirect is followed.
                CacheStore.writeMetadata(AppTracker.getApplication(), downloadUrl, response);

                // Resolve the redirect target against the original URL and follow it
                String location = response.getHeaders().getPrimaryValue();
                URL locationUrl = new URL(new URL(downloadUrl), location);

                Logger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{})
                        + locationUrl.toString());
                // The recursive call opens and closes its own response. This response is still
                // closed by the finally block once that call returns or throws.
                return download(locationUrl.toString());
            } else {
                // For example, a 404 or 500 lands here. The cache entry is cleared, and the status
                // code is appended to the exception message.
                deleteCachedFiles(downloadUrl);
                throw new Exception(StringDecoder.decode(new byte[]{}, new byte[]{})
                        + response.getStatusCode());
            }
        } finally {
            // This runs on every path, including the redirect and exception paths. response is
            // still null here if build threw.
            IoUtils.close(response);
        }
    }

    /**
     * Deletes the cached body (looked up with a null suffix) and then its metadata file (looked up
     * with a suffix). Each delete result is only logged, so a failed delete never stops the
     * caller.
     */
    private static void deleteCachedFiles(String downloadUrl) {
        File cachedFile = CacheStore.getCachedFileWithSuffix(AppTracker.getApplication(), downloadUrl, null);
        if (cachedFile != null && cachedFile.exists()) {
            Logger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + cachedFile.delete());
        }

        File meta = CacheStore.getCachedFileWithSuffix(AppTracker.getApplication(), downloadUrl, StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (meta != null && meta.exists()) {
            Logger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + meta.delete());
        }
    }

    /**
     * Copies up to two fields from the metadata JSON into request headers. A missing file, a null
     * JSON result or an empty field leaves that header out, so a URL with no metadata is requested
     * with an empty map.
     */
    private static MultiValueMap loadMetadata(Context context, String downloadUrl) throws Exception {
        MultiValueMap headers = new MultiValueMap();
        File metadata = CacheStore.getCachedFileWithSuffix(context, downloadUrl, StringDecoder.decode(new byte[]{}, new byte[]{}));

        if (metadata != null && metadata.exists()) {
            JSONObject json = CacheStore.readJsonFile(metadata);
            if (json == null) {
                return headers;
            }

            String firstValue = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (!TextUtils.isEmpty(firstValue)) {
                headers.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), firstValue);
            }

            String secondValue = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (!TextUtils.isEmpty(secondValue)) {
                headers.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), secondValue);
            }
        }
        return headers;
    }

    /**
     * Sums the bytesRead chunks into downloadedBytes and logs throttled progress for one URL. The
     * total is never reset, so each download needs its own instance.
     */
    private static class ProgressReporter implements CacheStore.ProgressListener {
        private String fileName;
        private int downloadedBytes;
        private long lastReportTime = 0;

        ProgressReporter(String fileName) {
            this.fileName = fileName;
            this.downloadedBytes = 0;
        }

        @Override
        public void onProgress(int totalBytes, int bytesRead) {
            long currentTime = System.currentTimeMillis();
            downloadedBytes += bytesRead;

            // Report at most once per second, and always when the download completes
            if (lastReportTime + 1000L < currentTime || totalBytes == downloadedBytes) {
                lastReportTime = currentTime;

                // A non-positive totalBytes is treated as an unknown size and logged without a
                // percentage. For example, 250 of 1000 bytes logs 25.0.
                if (totalBytes > 0) {
                    Logger.logInfo(logTag,
                            String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    fileName, totalBytes, downloadedBytes, (float) downloadedBytes * 100 / totalBytes));
                } else {
                    Logger.logInfo(logTag,
                            String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    fileName, totalBytes, downloadedBytes));
                }
            }
        }
    }

    /**
     * Callback handed to the request builder. Errors go to EventReporter together with the
     * caller's file and method name, and a response only produces a log line.
     */
    private static class FetchCallback implements AdRequest.AdRequestCallback {
        @Override
        public void onError2(String errorDetail) {
            EventReporter.reportDetails(null, errorDetail, CallerInfo.getCallerFileName(),
                    CallerInfo.getCallerMethodName());
        }

        @Override
        public void onResponse(Response response) {
            Logger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }
}
