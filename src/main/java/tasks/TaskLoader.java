package tasks;

import app.events.EventRegistry;

/**
 * Loads the subscribed tasks again (once the user's session is ready).
 */
public class TaskLoader {
    private static TaskLoader instance;

    public static TaskLoader getInstance() {
        if (instance == null) {
            synchronized (TaskLoader.class) {
                if (instance == null) {
                    instance = new TaskLoader();
                }
            }
        }
        return instance;
    }

    public void load() {
        EventRegistry.getInstance().flush();
    }
}
