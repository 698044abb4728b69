package app.loader3;

import app.request2.Item;
import app.request2.ListItem;

/**
 * The state of an ad item's file (itemState) and of its page (taskState): LOADING, LOADED or
 * FAILED, with the item and the page as they now stand.
 */
class TaskState {

    static final int LOADING = 1;
    static final int LOADED = 2;
    static final int FAILED = 4;

    final int itemState;
    final int taskState;
    final Item item;
    final ListItem task;

    TaskState(int itemState, int taskState, Item item, ListItem task) {
        this.itemState = itemState;
        this.taskState = taskState;
        this.item = item;
        this.task = task;
    }
}
