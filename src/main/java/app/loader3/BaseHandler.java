package app.loader3;

import java.util.List;

import app.loader.BaseTask;
import app.loader.ResourceStrings;
import app.request2.Item;
import app.request2.ListItem;
import app.request2.ResultPayload;

/**
 * Loads the files of one ad item (by its sort index) and of the page it sits on, through the H5
 * resource loader, and tells the listener how each stands. State: 0 idle or done, 1 running,
 * 2 failed.
 */
class BaseHandler {

    private final int id;
    private final AdData listener;
    private volatile int state = 0;
    private int itemState;
    private int taskState;
    private Item item;
    private ListItem page;
    private BaseTask.Callback itemCallback;
    private BaseTask.Callback pageCallback;

    BaseHandler(int id, AdData listener) {
        this.id = id;
        this.listener = listener;
    }

    int getId() {
        return id;
    }

    int getState() {
        return state;
    }

    void connect(ResultPayload payload) {
        if (state == 1) {
            return;
        }
        item = find(payload.getItems());
        if (item == null) {
            return;
        }
        page = null;
        if (payload.getRecords() != null) {
            for (ListItem record : payload.getRecords()) {
                if (record.getPosition() == item.getIndex()) {
                    page = record;
                }
            }
        }
        state = 1;
        itemState = TaskState.LOADING;
        taskState = page == null ? TaskState.LOADED : TaskState.LOADING;
        List<Integer> ids = payload.getIds();
        itemCallback = new BaseTask.Callback() {
            @Override
            public void onComplete(String status, String path) {
                item.setIconUrl(status);
                item.setCaption(path);
                SyncService.getInstance().add(item);
                finish(TaskState.LOADED, -1);
                listener.onSessionAdded(item);
            }

            @Override
            public void onError(String message) {
                finish(TaskState.FAILED, -1);
            }
        };
        ResourceStrings.getInstance().loadItem(item, ids, itemCallback);
        if (page != null) {
            pageCallback = new BaseTask.Callback() {
                @Override
                public void onComplete(String status, String path) {
                    page.setKey(path);
                    finish(-1, TaskState.LOADED);
                }

                @Override
                public void onError(String message) {
                    finish(-1, TaskState.FAILED);
                }
            };
            ResourceStrings.getInstance().loadChecked(page, ids, true, pageCallback);
        }
    }

    private Item find(List<Item> items) {
        if (items != null) {
            for (Item candidate : items) {
                if (candidate.getSortIndex() == id) {
                    return candidate;
                }
            }
        }
        return null;
    }

    private void finish(int newItemState, int newTaskState) {
        TaskState changed;
        synchronized (this) {
            if (newItemState >= 0) {
                itemState = newItemState;
            }
            if (newTaskState >= 0) {
                taskState = newTaskState;
            }
            if (itemState != TaskState.LOADING && taskState != TaskState.LOADING) {
                state = itemState == TaskState.FAILED || taskState == TaskState.FAILED ? 2 : 0;
            }
            changed = new TaskState(itemState, taskState, item, page);
        }
        listener.onStateChanged(changed);
    }

    void cancel() {
        if (item != null && itemCallback != null) {
            ResourceStrings.getInstance().releaseItem(item, itemCallback);
        }
        if (page != null && pageCallback != null) {
            ResourceStrings.getInstance().release(page, pageCallback);
        }
        state = 0;
    }
}
