/*
 * Caches RecordItem records in memory, indexed by getIndex in a map and kept in arrival order in a
 * list, both guarded by a read-write lock, and mirrors each record into PrefsStore under keyPrefix
 * plus its index. Construction posts a load of stored records to the Dispatcher and also requests
 * records through ApiClient.fetchSettings; both paths end in mergeTask. As a
 * PopupManager.SessionSource it offers the first record that is locked and not yet visible as a
 * letter dialog, then marks it visible and saves it once the dialog is dismissed. Queries are
 * posted to the dispatcher and answer a TaskCallback with a new list.
 */
package app.lifecycle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.api.ApiClient;

import app.config3.TypeRegistry;

import app.dialog.LetterDialog;

import dialogqueue.DialogManager;

import app.log.AppUtils;

import app.log.PrefsStore;

import settings.RecordItem;

import app.strings.Strings;

import app.thread.Dispatcher;

import app.ui.PopupManager;

public class TaskCache implements PopupManager.SessionSource {

    private static TaskCache instance;

    /**
     * loadFromStore keeps any stored key that contains this value anywhere, not only at its start.
     */
    public static String keyPrefix = Strings.value("", "");

    /**
     * Both collections hold the same objects; mergeTask adds to both together and clear empties
     * both, so they stay in step.
     */
    private Map<Integer, RecordItem> tasksById;
    private List<RecordItem> tasks;

    private ReadWriteLock lock;

    private Dispatcher handler;

    public TaskCache() {
        handler = new Dispatcher();
        tasksById = new HashMap<>();
        tasks = new ArrayList<>();
        lock = new ReentrantReadWriteLock();

        loadAsync();

        registerListener();
    }

    /**
     * On first creation every TypeRegistry.types value is ORed into one mask for PopupManager;
     * types 1 and 4 give 5.
     */
    public static TaskCache getInstance() {
        if (null != instance) {
            return instance;
        }

        synchronized (TaskCache.class) {
            if (null == instance) {
                instance = new TaskCache();

                int type = 0;
                for (Integer itm : TypeRegistry.types) {
                    type |= itm;
                }
                PopupManager.getInstance().enqueueRequest(instance, type);
            }
        }
        return instance;
    }

    /**
     * Ignores null and indexes of zero or less. For a known index only the start time is copied
     * onto the cached object and the rest of dst is dropped: cached index 7 with start 100 and
     * incoming index 7 with start 200 leaves the cached object at 200, saved again under keyPrefix
     * followed by 7. An unknown index stores dst itself.
     */
    private void mergeTask(RecordItem dst) {
        if (null == dst || dst.getIndex() <= 0) {
            return;
        }

        lock.writeLock().lock();

        RecordItem src = tasksById.get(dst.getIndex());

        if (src == null) {
            tasksById.put(dst.getIndex(), dst);
            tasks.add(dst);
            src = dst;
        }

        src.setStartTime(dst.getStartTime());

        saveTask(src);

        lock.writeLock().unlock();
    }

    /**
     * The filter matches the one obtainSession uses. The callback runs after the read lock is
     * released, so a callback that reaches mergeTask does not wait on a lock this thread still
     * holds.
     */
    private void collectTasks(boolean onlyLocked, TaskCallback callback) {
        lock.readLock().lock();
        List<RecordItem> ret = new ArrayList<>();
        if (onlyLocked) {
            for (RecordItem item : tasks) {
                if (!item.isVisible() && item.isLocked()) ret.add(item);
            }
        } else {
            ret.addAll(tasks);
        }

        lock.readLock().unlock();
        callback.onTasks(ret);
    }

    /**
     * An uncached index yields an empty list rather than no callback.
     */
    private void queryById(final int index, TaskCallback callback) {
        lock.readLock().lock();
        RecordItem task = tasksById.get(index);
        List<RecordItem> ret = new ArrayList<>();
        if (task != null) {
            ret.add(task);
        }
        lock.readLock().unlock();
        callback.onTasks(ret);
    }

    /**
     * Each matching entry is parsed into a new record and sent through persistAsync, so it is
     * merged later on the dispatcher and written back under the same key; entries whose parsed
     * index is not positive are dropped there.
     */
    private void loadFromStore() {
        PrefsStore prefs = PrefsStore.getInstance();
        Map<String, String> all = prefs.getAll();
        for (String key : all.keySet()) {
            if (!key.contains(keyPrefix)) {
                continue;
            }
            RecordItem itm = new RecordItem();
            itm.fromJson(all.get(key));
            persistAsync(itm);
        }
    }

    /**
     * Type 0 returns null; any other type value is not otherwise used. Null is also returned when
     * no record is locked and hidden.
     */
    @Override
    public PopupManager.Session obtainSession(int type) {
        if (0 == type) {
            return null;
        }

        lock.writeLock().lock();
        RecordItem theTask = null;
        for (RecordItem task : tasks) {
            if (!task.isVisible() && task.isLocked()) {
                theTask = task;
                break;
            }
        }

        PopupManager.Session session = null;
        if (null != theTask) {
            final RecordItem task = theTask;
            session = new PopupManager.Session(
                    DialogManager.TYPE_LETTER,
                    new LetterDialog.LetterInfo(theTask),
                    new PopupManager.DismissCallback() {
                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onDismissed() {
                            // Once visible, the record no longer matches the onlyLocked query or
                            // the next obtainSession. Merging an object already cached only saves
                            // it again.
                            task.setVisible(true);

                            log(Strings.value("", "") + task.getIndex() + Strings.value("", "") + task.getAuthor());

                            persistAsync(task);
                        }
                    }
            );
        }

        lock.writeLock().unlock();
        return session;
    }

    /**
     * Writing under the same index overwrites the earlier stored JSON.
     */
    public void saveTask(RecordItem task) {
        if (null == task) {
            return;
        }

        String key = keyPrefix + task.getIndex();

        PrefsStore prefs = PrefsStore.getInstance();
        prefs.putString(key, task.toJsonString());
    }

    public void persistAsync(final RecordItem task) {
        if (task == null || task.getIndex() <= 0) {
            log(Strings.value("", ""));
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                mergeTaskAsync(task);
            }
        });
    }

    /**
     * A JSONException on one element stops the loop, and the elements before it stay merged; runs
     * on the caller's thread.
     */
    void loadTasks(JSONArray objs) throws JSONException {
        for (int i = 0; i < objs.length(); ++i) {
            JSONObject jobj = objs.getJSONObject(i);
            RecordItem task = new RecordItem();
            task.fromJsonObject(jobj);
            mergeTask(task);
        }
    }

    private void mergeTaskAsync(RecordItem task) {
        mergeTask(task);
    }

    private static void log(String msg) {
        AppUtils.logDebug(Strings.value("", "") + msg);
    }

    private void loadAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadFromStore();
            }
        });
    }

    @Override
    public void updateSession(int type, PopupManager.Session session, boolean added) {
    }

    /**
     * A null callback is ignored and nothing is posted.
     */
    public void queryTasks(final boolean onlyLocked, final TaskCallback callback) {
        if (null == callback) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                collectTasks(onlyLocked, callback);
            }
        });
    }

    /**
     * Rejected arguments return without ever calling the callback.
     */
    public void queryTask(final int index, final TaskCallback callback) {
        if (index <= 0 || null == callback) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                queryById(index, callback);
            }
        });
    }

    // Drops the tasks held in memory and asks the server again (a new session is ready).
    public void clear() {
        // Only memory is emptied; PrefsStore entries stay, and loadFromStore is not run again
        // here.
        lock.writeLock().lock();
        tasksById.clear();
        tasks.clear();
        lock.writeLock().unlock();
        registerListener();
    }

    /**
     * Each call sends a new fetchSettings request; a result that is not a JSONArray is logged and
     * ignored, and failures are dropped silently.
     */
    public void registerListener() {
        ApiClient.getInstance().fetchSettings(new ApiClient.Callback() {

            @Override
            public void onResult(int code, Object result, String msg) {
                if (!(result instanceof JSONArray)) {
                    log(Strings.value("", ""));
                    return;
                }

                // Parsing is posted so merging happens on the dispatcher, not on the thread that
                // delivers the result.
                handler.post(() -> parseTasks(result));
            }

            private void parseTasks(Object result) {
                try {
                    JSONArray objs = (JSONArray) result;
                    loadTasks(objs);
                    // Reached only when the whole array merged without a JSONException.
                    PopupManager.getInstance().refresh();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * The list passed is always new and may be empty, never null.
     */
    public interface TaskCallback {
        void onTasks(List<RecordItem> tasks);
    }
}
