package app.refresh;

import app.log.AppUtils;
import app.media.group.MediaGroup;
import app.referrer.client.InstallReferrerManager;

/**
 * Refreshes one task's progress from the server. The callback gets the mode asked for and the
 * outcome: MODE_FORCE while the task is still in progress, MODE_DEFAULT once all its steps are done,
 * MODE_PREFETCH when nothing could be fetched.
 */
public class FetchManager {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_IMMEDIATE = 1;
    public static final int MODE_SEMI = 2;
    public static final int MODE_DEFERRED = 3;
    public static final int MODE_PREFETCH = 4;
    public static final int MODE_FORCE = 5;
    private static final int STATE_ALL_DONE = 4;
    private static FetchManager instance;

    public static FetchManager getInstance() {
        if (instance == null) {
            synchronized (FetchManager.class) {
                if (instance == null) {
                    instance = new FetchManager();
                }
            }
        }
        return instance;
    }

    public void load(MediaGroup task, int mode, String url, ResultCallback callback) {
        if (task == null) {
            deliver(callback, mode, MODE_PREFETCH);
            return;
        }
        AppUtils.logDebug("fetch task " + task.getUrl() + " mode " + mode + (url == null ? "" : " " + url));
        InstallReferrerManager.getInstance().registerHandler(task.getStartTime(),
                (InstallReferrerManager.ReferrerHandler) (success, key, code) ->
                        deliver(callback, mode, !success ? MODE_PREFETCH : code == STATE_ALL_DONE ? MODE_DEFAULT : MODE_FORCE));
    }

    private static void deliver(ResultCallback callback, int mode, int outcome) {
        if (callback != null) {
            AppUtils.runInBackground(() -> callback.onResult(mode, outcome));
        }
    }

    public interface ResultCallback {
        void onResult(int mode, int outcome);
    }
}
