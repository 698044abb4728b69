/*
 * Hands out one shared loader task per list position and one per item rank, and answers straight
 * from disk when a result is already cached. load, loadChecked and loadItem each try a cache
 * lookup first and call the callback at once on a hit. On a miss they get or create the task under
 * a single lock and start it, so concurrent requests for the same key share one task. release and
 * releaseItem unregister a callback and drop the task from its map once unregister returns zero,
 * so the next load builds a new task.
 */
package app.loader;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.cache.page.PageCache;
import app.logging.Logger;
import app.request2.Item;
import app.request2.ItemCache;
import app.request2.ListItem;
import app.webbridge2.StringCodec;

public class ResourceStrings {

    /**
     * Created lazily by getInstance; the synchronized method keeps two threads from each building
     * an instance.
     */
    private static ResourceStrings instance = null;

    public static synchronized ResourceStrings getInstance() {
        if (instance == null) {
            instance = new ResourceStrings();
        }
        return instance;
    }

    /**
     * tasks is keyed by list item position and itemTasks by item rank; every read and write of
     * either map happens while holding lock.
     */
    private Map<Integer, BaseTask> tasks;
    private Map<Integer, BaseTask> itemTasks;
    private Lock lock;

    private ResourceStrings() {
        lock = new ReentrantLock();
        tasks = new HashMap<>();
        itemTasks = new HashMap<>();
    }

    /**
     * Always uses the suffix cache check and executeForced, so a miss takes the archive path. The
     * tags act as the URLs whose cached copies must all exist.
     */
    public void load(ListItem item, List<Integer> mapIds, BaseTask.Callback callback) {
        BaseTask.TaskResult cached = BaseHandler.checkCachedWithSuffix(PageCache.getInstance().getPageDir(item.getPosition()), item.getTags());
        if (cached != null) {
            callback.onComplete(cached.status, cached.path);
            return;
        }
        BaseTask task = createListTask(item, mapIds);
        Logger.logVerbose(StringCodec.decode(new byte[]{}, new byte[]{}) + item.getPosition());
        task.executeForced(callback);
    }

    /**
     * isArchive picks both the cache check and the fetch mode, so the hit test matches what the
     * task would produce.
     */
    public void loadChecked(ListItem item, List<Integer> mapIds, boolean isArchive, BaseTask.Callback callback) {
        BaseTask.TaskResult cachedResult;
        if (!isArchive) {
            cachedResult = BaseHandler.checkCached(PageCache.getInstance().getPageDir(item.getPosition()), item.getTags());
        } else {
            cachedResult = BaseHandler.checkCachedWithSuffix(PageCache.getInstance().getPageDir(item.getPosition()), item.getTags());
        }
        if (cachedResult != null) {
            callback.onComplete(cachedResult.status, cachedResult.path);
            return;
        }
        BaseTask task = createListTask(item, mapIds);
        Logger.logVerbose(StringCodec.decode(new byte[]{}, new byte[]{}) + item.getPosition());
        task.execute(isArchive, callback);
    }

    /**
     * Item requests use AdView's cache lookup and task type, and are keyed by rank instead of
     * position.
     */
    public void loadItem(Item entry, List<Integer> mediaIds, BaseTask.Callback callback) {
        BaseTask.TaskResult cachedResult = AdView.getCachedResult(entry.getTitle(), ItemCache.getInstance().resolvePath(entry.getRank()));
        if (cachedResult != null) {
            callback.onComplete(cachedResult.status, cachedResult.path);
            return;
        }
        BaseTask task = createItemTask(entry, mediaIds);
        task.executeForced(callback);
    }

    /**
     * Does nothing when no task is stored for the position.
     */
    public void release(ListItem item, BaseTask.Callback callback) {
        BaseTask task = findTask(item);
        if (task == null) {
            return;
        }
        int refs = task.unregister(callback);
        // The task is removed only at zero, so a task still serving other callers stays shared.
        // The lookup and the removal each take the lock separately.
        if (refs == 0) {
            lock.lock();
            tasks.remove(item.getPosition());
            lock.unlock();
        }
    }

    public void releaseItem(Item entry, BaseTask.Callback callback) {
        BaseTask task = findItemTask(entry);
        if (task == null) {
            return;
        }
        int refs = task.unregister(callback);
        if (refs == 0) {
            lock.lock();
            itemTasks.remove(entry.getRank());
            lock.unlock();
        }
    }

    /**
     * Get-or-create under the lock. For example, two loads for position 3 both receive the same
     * BaseHandler, keyed by that page's directory, with the tags as URLs and 3 as its id.
     */
    private BaseTask createListTask(ListItem item, List<Integer> refIds) {
        lock.lock();
        BaseTask task = tasks.get(item.getPosition());
        if (task == null) {
            task = new BaseHandler(PageCache.getInstance().getPageDir(item.getPosition()), item.getTags(), refIds, item.getPosition());
            tasks.put(item.getPosition(), task);
        }
        lock.unlock();
        return task;
    }

    private BaseTask createItemTask(Item entry, List<Integer> refIds) {
        lock.lock();
        BaseTask task = itemTasks.get(entry.getRank());
        if (task == null) {
            // The title is wrapped as a one-element URL list for the AdView task.
            task = new AdView(ItemCache.getInstance().resolvePath(entry.getRank()), Arrays.asList(entry.getTitle()), refIds, entry.getRank());
            itemTasks.put(entry.getRank(), task);
        }
        lock.unlock();
        return task;
    }

    /**
     * Package-private lookup by rank under the lock; returns null when no task exists.
     */
    BaseTask findItemTask(Item entry) {
        lock.lock();
        BaseTask task = itemTasks.get(entry.getRank());
        lock.unlock();
        return task;
    }

    private BaseTask findTask(ListItem item) {
        lock.lock();
        BaseTask task = tasks.get(item.getPosition());
        lock.unlock();
        return task;
    }
}
