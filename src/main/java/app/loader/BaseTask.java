package app.loader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fetches the files of one page or item (urls) into the folder key, once for all the callbacks
 * registered while it runs; ids are the placements that use them.
 */
public abstract class BaseTask {

    protected final String key;
    protected final List<String> urls;
    protected final List<Integer> ids;
    protected final AtomicBoolean retryEnabled = new AtomicBoolean(false);
    protected final AtomicInteger attempts = new AtomicInteger(0);
    private final List<Callback> callbacks = new ArrayList<>();

    BaseTask(String key, List<String> urls, List<Integer> ids) {
        this.key = key;
        this.urls = urls;
        this.ids = ids == null ? new ArrayList<>() : ids;
    }

    public abstract void execute(boolean isArchive, Callback callback);

    public abstract void executeForced(Callback callback);

    /** The folder a key names, ending in a separator. */
    static String normalize(String key) {
        return key == null || key.endsWith("/") ? key : key + "/";
    }

    protected synchronized void register(Callback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /** Forgets the callback; returns how many are still waiting. */
    synchronized int unregister(Callback callback) {
        callbacks.remove(callback);
        return callbacks.size();
    }

    private synchronized List<Callback> takeCallbacks() {
        List<Callback> taken = new ArrayList<>(callbacks);
        callbacks.clear();
        return taken;
    }

    protected void notifyResult(TaskResult result) {
        for (Callback callback : takeCallbacks()) {
            callback.onComplete(result.status, result.path);
        }
    }

    protected void reportError(String message) {
        for (Callback callback : takeCallbacks()) {
            callback.onError(message);
        }
    }

    public interface Callback {

        void onComplete(String status, String path);

        void onError(String message);
    }

    public static class TaskResult {

        public String key;
        public String path;
        public String status;
        public List<ResultEntry> entries;

        public static class ResultEntry {

            public String filePath;
            public String url;

            public ResultEntry setFilePath(String filePath) {
                this.filePath = filePath;
                return this;
            }

            public ResultEntry setUrl(String url) {
                this.url = url;
                return this;
            }
        }
    }
}
