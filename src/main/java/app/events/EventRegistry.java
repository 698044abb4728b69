/*
 * Holds one dispatcher behind a lazily created instance, subscribes a task to every name in the
 * router's names table, and lets callers refresh all subscriptions at once.
 */
package app.events;

import tasks.ActionRouter;
import tasks.BaseTask;

public class EventRegistry {
    private static EventRegistry instance;

    private app.events2.EventDispatcher store = new app.events2.EventDispatcher();

    /**
     * Checks without locking first, then rechecks inside the class lock so only one caller creates
     * the instance.
     */
    public static EventRegistry getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (EventRegistry.class) {
            if (instance == null) {
                instance = new EventRegistry();
            }
        }
        return instance;
    }

    public void register(BaseTask task) {
        // Registering the same task again calls subscribe again for every name.
        for (String evt : ActionRouter.names) {
            store.subscribe(evt, task);
        }
    }

    public void flush() {
        store.refreshAll();
    }
}
