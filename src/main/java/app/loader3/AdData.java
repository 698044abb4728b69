package app.loader3;

import app.request2.Item;

/**
 * Hears an item handler of the loader: the state of its item and page, and an item made ready.
 */
interface AdData {

    void onStateChanged(TaskState state);

    void onSessionAdded(Item item);
}
