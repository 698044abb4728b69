package app.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on a shared thread pool, on per-entity single-thread executors,
 * or on the main thread.
 */
public class Dispatcher2 {

    /** Singleton instance */
    private static Dispatcher2 instance;

    /** Map of entity-specific executors */
    private Map<Object, ThreadPoolExecutor> executors = new ConcurrentHashMap<>();

    /** Default executor for general tasks */
    private ThreadPoolExecutor defaultExecutor;

    /**
     * Default constructor. Initializes the default executor.
     */
    public Dispatcher2() {
        defaultExecutor = new ThreadPoolExecutor(10, 20, 1000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque());
    }

    /**
     * Gets the singleton instance of Dispatcher2.
     *
     * @return Singleton instance
     */
    public static Dispatcher2 getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (Dispatcher2.class) {
            if (instance == null) {
                instance = new Dispatcher2();
            }
        }
        return instance;
    }

    /**
     * Executes a task for a specific entity.
     * Tasks submitted for the same entity are executed sequentially.
     *
     * @param entity Entity identifier
     * @param r Task to execute
     */
    public void post(Object entity, Runnable r) {
        if (entity == null) {
            return;
        }
        if (!executors.containsKey(entity)) {
            synchronized (Dispatcher2.class) {
                if (!executors.containsKey(entity)) {
                    executors.put(entity, new ThreadPoolExecutor(1, 1, 1000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque()));
                }
            }
        }

        ThreadPoolExecutor executor = executors.get(entity);

        if (executor != null && r != null) {
            executor.execute(r);
        }
    }

    /**
     * Runs a task on the main thread with optional delay.
     *
     * @param r Task to run
     * @param delay Delay in milliseconds
     */
    public void runOnMainThread(Runnable r, long delay) {
        if (r == null) return;
        if (Looper.myLooper() == Looper.getMainLooper() && delay <= 0) {
            r.run();
            return;
        }
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.postDelayed(r, delay);
    }

    /**
     * Runs a task in the default thread pool.
     *
     * @param r Task to execute
     */
    public void submit(Runnable r) {
        defaultExecutor.execute(r);
    }

    /**
     * Runs a task on the main thread.
     *
     * @param r Task to run
     */
    public void post(Runnable r) {
        runOnMainThread(r, 0);
    }

}
