/*
 * Loads the files for one keyed resource on a background executor and passes the outcome to the
 * callbacks registered through BaseTask. execute and executeForced register the caller first; an
 * atomic state flag then lets only a caller that finds no run in progress start doFetch. doFetch
 * sends start events and runs fetchFiles, which turns each URL into a downloaded or cached file,
 * or falls back to an existing result under the key when there are no URLs. It then notifies the
 * result, retries, or reports the error. The static checkCached helpers let callers skip a task
 * when everything is already on disk.
 */
package app.loader;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import app.archive.ZipUtils;
import app.cache3.AppTracker;
import app.cache3.BridgeLog;
import app.cache3.TaskExecutor;
import app.cache5.CacheStore;
import app.download2.FileFetcher;
import app.log2.EventReporter;
import app.logging.JsonBuilder;
import app.webbridge2.StringCodec;

class BaseHandler extends BaseTask {

    private static String logTag = "";

    /**
     * Identifier attached to every event and log entry; it is the position passed to the
     * constructor.
     */
    private int handlerId;
    // 0 = idle, 1 = running, 2 = finished
    private AtomicInteger state;

    /**
     * key is the directory that archives are unzipped into and that normalize turns into the
     * result path, urls are the sources to fetch, and the size of ids bounds retries in doFetch.
     */
    BaseHandler(String key, List<String> urls, List<Integer> ids, int position) {
        super(key, urls, ids);
        this.state = new AtomicInteger(0);
        this.handlerId = position;
    }

    /**
     * Sends a failure event pairing handlerId with the message; if JsonBuilder returns null, the
     * event is dropped without notice.
     */
    private void reportFailure(String msg) {
        Map<String, Object> params = new HashMap<String, Object>() {{
            put(StringCodec.decode(new byte[]{}, new byte[]{}), handlerId);
            put(StringCodec.decode(new byte[]{}, new byte[]{}), msg);
        }};
        JSONObject data = JsonBuilder.build(null, StringCodec.decode(new byte[]{}, new byte[]{}), params);
        if (data == null) {
            return;
        }
        EventReporter.send(null, data);
    }

    /**
     * The callback is registered before the state check, so a caller arriving during a run is
     * still added. getAndSet(1) returns 1 only in that case, so from idle (0) or finished (2) a
     * new run starts, and a finished task fetches again.
     */
    @Override
    public void execute(boolean isArchive, Callback callback) {
        register(callback);
        if (state.getAndSet(1) == 1) return;
        BaseHandler self = this;
        // The fetch runs on the large-task executor so the calling thread is not held up by
        // downloads or unzipping.
        TaskExecutor.executeLarge(() -> self.startFetch(isArchive));
    }

    /**
     * Same entry rule as execute, but the run always takes the archive path through doFetch(true).
     */
    @Override
    public void executeForced(Callback callback) {
        register(callback);
        if (state.getAndSet(1) == 1) return;
        BaseHandler self = this;
        TaskExecutor.executeLarge(() -> self.startForcedFetch());
    }

    /**
     * Fills result in place instead of returning one; any failure is thrown so doFetch can choose
     * between a retry and error reporting.
     */
    private void fetchFiles(boolean isArchive, TaskResult result) throws Exception {
        String keyResult = normalize(key);
        // With nothing to download, only a result already on disk under the key can satisfy the
        // request. Null is passed as the URL list, so the helpers test just the key path.
        if (urls == null || urls.isEmpty()) {
            TaskResult cached;
            if (!isArchive) {
                cached = checkCached(key, null);
            } else {
                cached = checkCachedWithSuffix(key, null);
            }
            if (cached != null) {
                result.key = key;
                result.path = cached.path;
                result.status = cached.status;
                return;
            }
            // Neither cached form exists, so the request fails with the normalized key in the
            // message.
            throw new Exception(String.format(StringCodec.decode(new byte[]{}, new byte[]{}), keyResult));
        }

        // Plain mode keeps each file as a separate entry holding its absolute path and source URL.
        // URLs that resolve to null are skipped, so entries may be shorter than urls or even
        // empty.
        if (!isArchive) {
            result.entries = new ArrayList<>();
            for (String url : urls) {
                File downloaded = resolveFile(url);
                if (downloaded == null) {
                    continue;
                }
                result.entries.add(new TaskResult.ResultEntry().setFilePath(downloaded.getAbsolutePath()).setUrl(url));
            }
        } else {
            // Archive mode extracts every resolved file into the key directory; entries stay unset
            // and the caller receives only the directory path.
            for (String url : urls) {
                File downloaded = resolveFile(url);
                if (downloaded == null) {
                    continue;
                }
                try {
                    ZipUtils.unzip(downloaded, key);
                } catch (Exception ex) {
                    // Wraps the unzip failure with the archive path, key, URL and cause so the
                    // report shows which download failed.
                    throw new Exception(String.format(StringCodec.decode(new byte[]{}, new byte[]{}), downloaded.getAbsolutePath(), key, url, ex.getMessage()));
                }
            }
        }
        // Reached whenever no exception was thrown, even if every URL was skipped.
        result.key = key;
        result.path = normalize(key);
        result.status = StringCodec.decode(new byte[]{}, new byte[]{});
    }

    private void reportUrl(String url) {
        Map<String, Object> params = new HashMap<String, Object>() {{
            put(StringCodec.decode(new byte[]{}, new byte[]{}), handlerId);
            put(StringCodec.decode(new byte[]{}, new byte[]{}), url);
        }};
        JSONObject data = JsonBuilder.build(null, StringCodec.decode(new byte[]{}, new byte[]{}), params);
        if (data == null) {
            return;
        }
        EventReporter.send(null, data);
    }

    /**
     * Chooses per URL between a fresh download and the cached copy. Download errors are rethrown
     * with the URL and cause, and a missing cached file raises an error instead of returning null.
     */
    private File resolveFile(String url) throws Exception {
        File hit;
        // When the cache is not reported as newer, the file is downloaded again.
        if (!CacheStore.isCacheNewer(AppTracker.getApplication(), url)) {
            try {
                hit = FileFetcher.download(url);
            } catch (Exception exc) {
                throw new Exception(String.format(StringCodec.decode(new byte[]{}, new byte[]{}), url, exc.getMessage()));
            }
            return hit;
        }

        hit = CacheStore.getCachedFileWithSuffix(AppTracker.getApplication(), url, null);
        if (hit == null) {
            throw new Exception(StringCodec.decode(new byte[]{}, new byte[]{}));
        }
        return hit;
    }

    /**
     * Returns null unless every listed URL has a cached file and the key path exists; with a null
     * or empty list, only the path test applies. For example, with two URLs where the second has
     * no cache entry, it returns null at once without checking the path.
     */
    public static TaskResult checkCached(String key, List<String> urls) {
        TaskResult resultObject = new TaskResult();
        String keyPath = normalize(key);
        if (urls != null && !urls.isEmpty()) {
            for (String url : urls) {
                File hit = CacheStore.getCachedFile(AppTracker.getApplication(), url);
                if (hit == null) {
                    return null;
                }
            }
        }
        // The existence test uses keyPath minus a leading part whose length equals that of a
        // decoded constant, so the normalized key is expected to begin with such a prefix.
        if (CacheStore.fileExists(keyPath.substring(StringCodec.decode(new byte[]{}, new byte[]{}).length()))) {
            resultObject.path = keyPath;
            resultObject.status = StringCodec.decode(new byte[]{}, new byte[]{});
            return resultObject;
        } else {
            return null;
        }
    }

    /**
     * Same rules as checkCached, but each URL is looked up with the suffix variant, the same
     * lookup that resolveFile uses for cached copies.
     */
    public static TaskResult checkCachedWithSuffix(String key, List<String> urls) {
        TaskResult resultObject = new TaskResult();
        String keyPath = normalize(key);
        if (urls != null && !urls.isEmpty()) {
            for (String url : urls) {
                File hit = CacheStore.getCachedFileWithSuffix(AppTracker.getApplication(), url, null);
                if (hit == null) {
                    return null;
                }
            }
        }
        if (CacheStore.fileExists(keyPath.substring(StringCodec.decode(new byte[]{}, new byte[]{}).length()))) {
            resultObject.path = keyPath;
            resultObject.status = StringCodec.decode(new byte[]{}, new byte[]{});
            return resultObject;
        } else {
            return null;
        }
    }

    private void reportPath(String path) {
        Map<String, Object> params = new HashMap<String, Object>() {{
            put(StringCodec.decode(new byte[]{}, new byte[]{}), handlerId);
            put(StringCodec.decode(new byte[]{}, new byte[]{}), path);
        }};
        JSONObject data = JsonBuilder.build(null, StringCodec.decode(new byte[]{}, new byte[]{}), params);
        if (data == null) {
            return;
        }
        EventReporter.send(null, data);
    }

    private void startFetch(boolean isArchive) {
        doFetch(isArchive);
    }

    private void startForcedFetch() {
        doFetch(true);
    }

    /**
     * Each run and each retry sends start events carrying handlerId and the first URL. State
     * becomes 2 only after notifyResult on success, or after the error is reported on final
     * failure.
     */
    private void doFetch(boolean isArchive) {
        try {
            BridgeLog.logAndReport(StringCodec.decode(new byte[]{}, new byte[]{}), null, String.valueOf(handlerId), null);
            // A null or empty URL list falls back to a decoded constant so the event is still
            // sent.
            String urlForEvent = urls != null && !urls.isEmpty() ? urls.get(0) : StringCodec.decode(new byte[]{}, new byte[]{});
            reportUrl(urlForEvent);

            TaskResult fetchResult = new TaskResult();
            fetchFiles(isArchive, fetchResult);
            reportPath(fetchResult.path);
            BridgeLog.logAndReport(StringCodec.decode(new byte[]{}, new byte[]{}), null, String.valueOf(handlerId), null);
            notifyResult(fetchResult);
            state.set(2);
            Log.d(logTag, StringCodec.decode(new byte[]{}, new byte[]{}) + handlerId);
            BridgeLog.logAndReport(StringCodec.decode(new byte[]{}, new byte[]{}), null, String.valueOf(handlerId), null);
        } catch (Exception fault) {
            // Retries recurse on the same thread while retry is enabled and attempts differs from
            // the number of ids; each retry repeats the start events.
            if (retryEnabled.get() && attempts.get() != ids.size()) {
                doFetch(isArchive);
            } else {
                reportFailure(fault.getMessage());
                reportError(fault.getMessage());
                // Marking the task finished after reporting lets a later execute start a fresh
                // run.
                state.set(2);
                Log.d(logTag, StringCodec.decode(new byte[]{}, new byte[]{}) + handlerId);
            }
        }
    }
}
