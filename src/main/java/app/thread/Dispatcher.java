package app.thread;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.api.Analytics;
import app.strings.Strings;
import app.log.AppUtils;

/**
 * Serial executor: queued tasks run one at a time on a shared thread pool.
 */
public class Dispatcher {


    /** Number of available CPU cores */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    
    /** Core pool size - CPU_COUNT + 1 */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    
    /** Maximum pool size - 2 * CPU_COUNT + 1 */
    private static final int MAX_POOL_SIZE = 2 * CPU_COUNT + 1;

    /** Blocking queue for execution tasks */
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingDeque<Runnable>(128);

    /** Thread factory for creating worker threads */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, Strings.resolve("", "") + threadNumber.getAndIncrement());
        }
    };

    /** Main executor service for task execution */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS, WORK_QUEUE, THREAD_FACTORY);

    /** Singleton instance */
    private static Dispatcher instance = new Dispatcher();

    /** Queue of pending tasks */
    private ArrayDeque<Runnable> tasks = new ArrayDeque<>();

    /** Currently executing task */
    private Runnable current;

    /**
     * Default constructor for Dispatcher.
     */
    public Dispatcher() {
    }

    /**
     * Executes a task and handles exceptions.
     *
     * @param r The runnable task to execute
     */
    private void runTask(final Runnable r) {
        try {
            r.run();
        } catch (Exception e) {
            final String text = e.getMessage() + "\n" + AppUtils.getStackTraceText(e);
            AppUtils.logDebug(Strings.resolve("", "") + text);
            Analytics.report(Strings.resolve("", ""), Strings.resolve("", ""), null, new HashMap<String, String>() {{
                put(Strings.resolve("", ""), text);
            }});
        } finally {
            scheduleNext();
        }
    }

    /**
     * Schedules the next task for execution.
     */
    private synchronized void scheduleNext() {
        Runnable next = tasks.poll();
        current = next;
        if (next != null) {
            EXECUTOR.execute(next);
        }
    }

    /**
     * Adds a task to the execution queue.
     *
     * @param r The runnable task to execute
     */
    public synchronized void post(final Runnable r) {
        tasks.offer(() -> runTask(r));
        if (current == null) {
            scheduleNext();
        }
    }

}
