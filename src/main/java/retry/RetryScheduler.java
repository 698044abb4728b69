/*
 * Runs one readiness-polling cycle at a time through a lazily created shared instance. The request
 * method moves the state to RUNNING only from IDLE, WAITING or CONNECTED. It then records the
 * callback, id and start time and posts a check on the Dispatcher. Each check asks
 * StreamHandlerRegistry whether the request id is ready: if so the state becomes CONNECTED, if the
 * timeout has passed it becomes WAITING, and otherwise another check is scheduled after the retry
 * delay. Every state change is posted back to the callback together with the request id read at
 * posting time. The state is guarded by the write lock, while callback, id and start time are
 * written after it is released.
 */
package retry;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.log.AppUtils;
import app.strings.Strings;
import app.thread.Dispatcher;
import codec.registry.StreamHandlerRegistry;

public class RetryScheduler
{
    private static RetryScheduler instance;
    private long retryDelayMillis = 1000;
    private long timeoutMillis = 5000;
    public static int STATE_IDLE = 0;
    public static int STATE_RUNNING = 1;
    public static int STATE_CONNECTED = 2;
    public static int STATE_WAITING = 3;
    private int state = STATE_IDLE;
    private long requestStartTime = 0;
    private RetryCallback pendingCallback;
    private int requestId = 0;
    private ReadWriteLock stateLock = new ReentrantReadWriteLock();
    private Dispatcher executor = new Dispatcher();
    public interface RetryCallback
    {
        void onResult(int id, int result);
    }
    /**
     * Sets the state and reads the callback inside one write-locked section, then dispatches after
     * unlocking, so the callback runs without the lock held.
     */
    private void updateState(int newState)
    {
        stateLock.writeLock().lock();
        state = newState;
        RetryCallback callback = pendingCallback;
        stateLock.writeLock().unlock();
        dispatchCallback(callback, newState);
    }
    /**
     * A null callback falls back to pendingCallback, and if both are null nothing is posted. The
     * id is read now, so the delivered id is the one current when the result was posted, not when
     * it runs.
     */
    private void dispatchCallback(RetryCallback callback, int result)
    {
        if(callback == null)
        {
            callback = pendingCallback;
        }
        if(callback != null)
        {
            final int id = requestId;
            final RetryCallback target = callback;
            executor.post(() -> deliverResult(result, target, id));
        }
    }
    /**
     * Builds the name map once with double-checked locking. A state with no entry gets the
     * fallback string instead of null.
     */
    public static String describeState(int state)
    {
        if (stateNames == null)
        {
            synchronized (RetryScheduler.class)
            {
                if (stateNames == null)
                {
                    stateNames = new HashMap<Integer, String>() {{
                        put(STATE_IDLE, Strings.decode("", ""));
                        put(STATE_RUNNING, Strings.decode("", ""));
                        put(STATE_CONNECTED, Strings.decode("", ""));
                        put(STATE_WAITING, Strings.decode("", ""));
                    }};
                }
            }
        }
        final String name = stateNames.get(state);
        return name == null ? Strings.decode("", "") : name;
    }
    private static Map<Integer,String> stateNames;
    /**
     * Double-checked creation: later calls return the existing instance without taking the class
     * lock.
     */
    public static RetryScheduler getInstance()
    {
        if(instance != null)
        {
            return instance;
        }
        synchronized(RetryScheduler.class)
        {
            if(instance == null)
            {
                instance = new RetryScheduler();
            }
        }
        return instance;
    }
    // Polls readiness until it succeeds or the timeout elapses.
    private void checkNetworkAndRetry()
    {
        // Readiness is tested before the timeout, so a ready request reports CONNECTED even when
        // the timeout has already passed.
        if(StreamHandlerRegistry.getInstance().isReady(requestId))
        {
            updateState(STATE_CONNECTED);
        }
        else if (AppUtils.currentTimeMillis() - requestStartTime > timeoutMillis)
        {
            // The comparison is strict. With the start at 0 and the 5000 ms default, a check at
            // 5000 ms still retries and one at 5001 ms reports WAITING.
            updateState(STATE_WAITING);
        }
        else
        {
            // The delayed main-thread task calls retry, which posts a fresh check to the
            // Dispatcher. With the defaults, checks repeat about every 1000 ms until more than
            // 5000 ms have passed.
            AppUtils.runOnMainThreadDelayed(() -> retry(), retryDelayMillis);
        }
    }
    /**
     * Logs the state name and the callback, then hands the callback the id captured at posting
     * time and the state as its result.
     */
    private void deliverResult(int state, RetryCallback callback, int id)
    {
        log(Strings.decode("", "") + describeState(state) + Strings.decode("", "") + AppUtils.describeObject(callback));
        callback.onResult(id, state);
    }
    /**
     * A request that arrives while a cycle is RUNNING returns with no callback and no state
     * change.
     */
    public void request(int reqId, RetryCallback callback)
    {
        stateLock.writeLock().lock();
        int localState = state;
        if(localState == STATE_IDLE || localState == STATE_WAITING || localState == STATE_CONNECTED)
        {
            state = STATE_RUNNING;
        }
        else
        {
            stateLock.writeLock().unlock();
            return;
        }
        stateLock.writeLock().unlock();
        // These fields are written outside the lock, and the check is posted before the RUNNING
        // notice is dispatched.
        pendingCallback = callback;
        requestId = reqId;
        requestStartTime = AppUtils.currentTimeMillis();
        scheduleCheck();
        dispatchCallback(callback, STATE_RUNNING);
    }
    private void scheduleCheck()
    {
        executor.post(() -> checkRetry());
    }
    private void checkRetry()
    {
        checkNetworkAndRetry();
    }
    private void retry()
    {
        scheduleCheck();
    }
    private void log(String text)
    {
        AppUtils.logDebug(Strings.decode("", "") + text);
    }
}
