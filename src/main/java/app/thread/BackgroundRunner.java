package app.thread;

import java.util.ArrayList;
import java.util.List;

import app.config3.AppConfig;
import app.strings.Strings;
import app.log.AppUtils;

/**
 * Schedules tasks to run on the main thread, limiting how many are in flight,
 * with optional execution logging.
 */
public class BackgroundRunner {

    /** Singleton instance */
    private static BackgroundRunner instance;

    /** Enable/disable execution profiling logs */
    private static boolean enableExecutionLog = false;

    /** Current number of running tasks */
    private int runningTasks = 0;

    /** Queue of pending tasks */
    private List<Runnable> taskQueue = new ArrayList<>();

    /** Thread dispatcher for task execution */
    private Dispatcher dispatcher;

    /** Task identifier counter */
    private static long taskCounter;

    /**
     * Default constructor. Initializes the dispatcher.
     */
    public BackgroundRunner() {
        dispatcher = new Dispatcher();
    }

    /**
     * Gets the singleton instance of BackgroundRunner.
     *
     * @return Singleton instance
     */
    public static BackgroundRunner getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (BackgroundRunner.class) {
            if (instance == null) {
                instance = new BackgroundRunner();
            }
        }
        return instance;
    }

    /**
     * Executes a task with profiling and tracking.
     *
     * @param r The runnable task to execute
     * @param taskId Unique identifier for the task
     */
    private void runTracked(final Runnable r, long taskId) {
        long t0 = System.nanoTime();
        // when enabled, exceptions propagate instead of being logged
        if (AppConfig.enabled) {
            r.run();
        } else {
            try {
                r.run();
            } catch (Exception e) {
                logError(taskId, e);
            }
        }
        synchronized (this) {
            runningTasks--;
        }
        long dt = System.nanoTime() - t0;

        if (enableExecutionLog) {
            logMessage(Strings.resolve("", "") + runningTasks + Strings.resolve("", "") + taskQueue.size());
            logMessage(Strings.resolve("", "") + taskId + Strings.resolve("", "") + dt + Strings.resolve("", "") + (dt / 1000000));
        }

        dispatchNext(null);
    }

    /**
     * Dispatches the next task from the queue for execution.
     *
     * @param task Task to add to the queue before dispatching (can be null)
     */
    private synchronized void dispatchNext(Runnable task) {
        if (task != null) {
            taskQueue.add(task);
        }
        final int maxAllowedTasks = 30;
        if (runningTasks <= maxAllowedTasks && !taskQueue.isEmpty()) {
            Runnable r = taskQueue.get(0);
            taskQueue.remove(r);
            runningTasks++;
            MainThreadRunner.runOnMainThread(r);
        }
    }

    /**
     * Logs an error with task details.
     *
     * @param taskId Task identifier
     * @param e Exception that occurred (null logs the current call stack)
     */
    private void logError(long taskId, Exception e) {
        for (String text : e == null ? AppUtils.getCurrentStackTrace() : AppUtils.getStackTraceList(e)) {
            logMessage(Strings.resolve("", "") + taskId + Strings.resolve("", "") + text);
        }
    }

    /**
     * Queues a task for execution on the main thread.
     *
     * @param r The runnable task to execute
     * @param runInMainThread Whether to post it to the main thread at once instead of queueing it
     */
    public void execute(final Runnable r, boolean runInMainThread) {
        if (r == null) {
            return;
        }
        long taskId = nextId();
        if (enableExecutionLog) {
            logError(taskId, null);
        }

        Runnable task = () -> runTracked(r, taskId);

        if (runInMainThread) {
            synchronized (this) {
                runningTasks++;
            }
            MainThreadRunner.runOnMainThread(task);
        } else {
            submit(task);
        }
    }

    /**
     * Logs a message with debug level.
     *
     * @param message Message to log
     */
    private void logMessage(String message) {
        AppUtils.logDebug(Strings.resolve("", "") + message);
    }

    /**
     * Internal method to submit a task to the queue and dispatch.
     *
     * @param task Task to submit
     */
    private void submit(final Runnable task) {
        dispatcher.post(() -> dispatchNext(task));
    }

    /**
     * Generates a unique task identifier.
     *
     * @return Next task identifier
     */
    private synchronized long nextId() {
        return ++taskCounter;
    }

}
