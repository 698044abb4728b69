package app.cache3;

import app.thread.Dispatcher2;

/**
 * Runs long tasks on the shared worker pool, off the main thread.
 */
public class TaskExecutor {

    public static void executeLarge(Runnable task) {
        Dispatcher2.getInstance().submit(task);
    }
}
