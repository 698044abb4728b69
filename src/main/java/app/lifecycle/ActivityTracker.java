/*
 * Tracks the app's activities through the lifecycle callbacks that register() installs on the
 * Application, and reports them to three kinds of listeners. onActivityStarted/Stopped move
 * resumedCount and onActivityResumed/Paused move startedCount. When either count crosses zero,
 * setLevel or setState stores a new value and hands a snapshot of the matching listener set to
 * AppUtils.runInBackground. Every callback also sends an Analytics event and posts the raw
 * activity state to ActivityStateListener listeners through Dispatcher2. One ReadWriteLock guards
 * both counters, both stored values and all listener sets, and listeners are only called after it
 * has been released.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.api.Analytics;
import app.thread.Dispatcher2;
import app.strings.Strings;
import app.ui.base.BaseActivity;
import app.log.AppUtils;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static ActivityTracker instance;

    /**
     * The STATE_* values 0 to 6 are passed as activityState to notifyActivity and
     * ActivityStateListener, and they are the keys of activityMessages.
     */
    public static int STATE_STARTED = 1;
    public static int STATE_SAVE_INSTANCE = 6;
    public static int STATE_STOPPED = 4;
    public static int STATE_CREATED = 0;
    public static int STATE_RESUMED = 2;
    public static int STATE_DESTROYED = 5;
    public static int STATE_PAUSED = 3;
    /**
     * LEVEL_INITIAL/ACTIVE/IDLE (0, 1, 2) are the values of the state field, set by setLevel and
     * sent to CountListener. LEVEL_DEFAULT/ALT/LAST (0, 1, 2) are the values of the level field,
     * set by setState and sent to StateListener. The two triples share numbers, so a value alone
     * does not say which one it belongs to.
     */
    public static int LEVEL_ACTIVE = 1;
    // what the count listeners hear once no activity is started: the app left the foreground
    public static int STATE_PAUSE = LEVEL_ACTIVE;
    public static int LEVEL_IDLE = 2;
    public static int LEVEL_INITIAL = 0;
    public static int LEVEL_DEFAULT = 0;
    public static int LEVEL_ALT = 1;
    public static int LEVEL_LAST = 2;

    /**
     * Starts at LEVEL_INITIAL and cannot be set back to it, because setLevel ignores that value;
     * register reads it.
     */
    private int state = LEVEL_INITIAL;
    /**
     * Despite its name, this set holds CountListener objects; notifyLevel delivers state to them.
     */
    private Set<CountListener> activityListeners = new HashSet<>();

    // Counts resumed activities; the level changes when the count crosses zero.
    public void trackStarted(boolean isIncrement, Activity activity) {
        // The before value, the change and the after value all happen under one write lock, so the
        // pair comes from the same update. The threshold check runs after unlock. Example: 0→1
        // calls setState(LEVEL_LAST), 2→1 calls nothing, 1→0 calls setState(LEVEL_ALT).
        lock.writeLock().lock();
        int startedCountBeforeOperation = startedCount;
        startedCount += isIncrement ? 1 : -1;
        log(Strings.lookup("", "") + isIncrement + Strings.lookup("", "") + activity.getClass().getSimpleName());
        int startedCountAfterOperation = startedCount;
        lock.writeLock().unlock();
        // Only a move between "<= 0" and "> 0" triggers. Going from -1 to 0, for instance,
        // triggers nothing.
        if (startedCountAfterOperation > 0 && startedCountBeforeOperation <= 0) {
            log(Strings.lookup("", "") + startedCountAfterOperation);
            setState(LEVEL_LAST);
        } else if (startedCountAfterOperation <= 0 && startedCountBeforeOperation > 0) {
            log(Strings.lookup("", "") + startedCountAfterOperation);
            setState(LEVEL_ALT);
        }
    }

    /**
     * Used only for log text, keyed by state values; a lookup on a key that is absent yields null,
     * which concatenates as "null".
     */
    private Map<Integer, String> stateMessages = new HashMap<Integer, String>() {{
        put(LEVEL_INITIAL, Strings.lookup("", ""));
        put(LEVEL_ACTIVE, Strings.lookup("", ""));
        put(LEVEL_IDLE, Strings.lookup("", ""));
    }};
    private Map<Integer, String> levelMessages = new HashMap<Integer, String>() {{
        put(LEVEL_DEFAULT, Strings.lookup("", ""));
        put(LEVEL_ALT, Strings.lookup("", ""));
        put(LEVEL_LAST, Strings.lookup("", ""));
    }};
    private Application application;
    /**
     * Held weakly so this process-wide singleton does not keep a finished activity alive;
     * getResumedActivity then returns null.
     */
    private WeakReference<Activity> resumedActivity;
    /**
     * Writes the level field (not state) and ignores LEVEL_DEFAULT. notifyListeners reads level
     * again after unlock, so if another thread changed it in between, listeners get the newer
     * value.
     */
    private void setState(int level) {
        if (level == LEVEL_DEFAULT) {
            return;
        }
        lock.writeLock().lock();
        this.level = level;
        lock.writeLock().unlock();
        log(Strings.lookup("", "") + levelMessages.get(level));
        notifyListeners();
    }

    private Map<Integer, String> activityMessages = new HashMap<Integer, String>() {{
        put(STATE_CREATED, Strings.lookup("", ""));
        put(STATE_STARTED, Strings.lookup("", ""));
        put(STATE_RESUMED, Strings.lookup("", ""));
        put(STATE_PAUSED, Strings.lookup("", ""));
        put(STATE_STOPPED, Strings.lookup("", ""));
        put(STATE_DESTROYED, Strings.lookup("", ""));
        put(STATE_SAVE_INSTANCE, Strings.lookup("", ""));
    }};

    /**
     * startedCount moves in onActivityResumed/Paused; resumedCount moves in
     * onActivityStarted/Stopped.
     */
    private int startedCount;
    private int resumedCount;

    private int level = LEVEL_DEFAULT;
    private Set<StateListener> stateListeners = new HashSet<>();
    /**
     * Despite its name, this set holds ActivityStateListener objects fed by notifyActivity.
     */
    private Set<ActivityStateListener> countListeners = new HashSet<>();

    /**
     * Guards startedCount, resumedCount, state, level and the three listener sets.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Reads the field into a local and takes the class lock only when it is null. The check is
     * repeated inside the lock so concurrent first calls build a single instance.
     */
    public static ActivityTracker getInstance() {
        ActivityTracker localInstance = instance;
        if (localInstance == null) {
            synchronized (ActivityTracker.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new ActivityTracker();
                }
            }
        }
        return localInstance;
    }

    /**
     * The level and a copy of the listener set are taken under the read lock, so dispatch runs
     * without the lock and a listener may add or remove listeners without disturbing the loop.
     * When the set is empty, no task is scheduled.
     */
    private void notifyListeners() {
        int currentLevel = getLevel();
        Set<StateListener> listeners = getStateListeners();
        if (listeners.isEmpty()) {
            return;
        }
        AppUtils.runInBackground(() -> dispatchState(listeners, currentLevel));
    }

    /**
     * A null listener is ignored, and a listener already present returns without a callback. A new
     * listener is told the current level at once on the calling thread, after unlock, so it may
     * call back into the tracker.
     */
    public void addStateListener(StateListener listener) {
        if (listener == null) {
            return;
        }
        lock.writeLock().lock();
        if (stateListeners.contains(listener)) {
            lock.writeLock().unlock();
            return;
        }
        stateListeners.add(listener);
        lock.writeLock().unlock();
        listener.onStateChanged(getLevel());
    }

    private int getLevel() {
        lock.readLock().lock();
        int result = level;
        lock.readLock().unlock();
        return result;
    }

    public void removeStateListener(StateListener listener) {
        if (listener == null) {
            return;
        }
        lock.writeLock().lock();
        stateListeners.remove(listener);
        lock.writeLock().unlock();
    }

    /**
     * Returns a copy of countListeners, so callers iterate without holding the lock.
     */
    private Set<ActivityStateListener> getActivityListeners() {
        lock.readLock().lock();
        Set<ActivityStateListener> tmp = new HashSet<>(countListeners);
        lock.readLock().unlock();
        return tmp;
    }

    /**
     * Listeners are called in HashSet iteration order, which is unspecified.
     */
    private void dispatchState(Set<StateListener> listeners, int state) {
        for (StateListener listener : listeners) {
            log(Strings.lookup("", "") + levelMessages.get(state) + Strings.lookup("", "") + AppUtils.describeObject(listener));
            listener.onStateChanged(state);
        }
    }

    private Set<StateListener> getStateListeners() {
        lock.readLock().lock();
        Set<StateListener> tmp = new HashSet<>(stateListeners);
        lock.readLock().unlock();
        return tmp;
    }

    /**
     * The Analytics event is sent on every call, even when no listener is registered. Listeners
     * receive a snapshot through Dispatcher2.getInstance().post.
     */
    private void notifyActivity(Activity activity, int activityState) {
        int currentLevel = getLevel();
        Analytics.trackEvent(Strings.lookup("", ""), Strings.lookup("", ""), new HashMap<String, String>() {{
            put(Strings.lookup("", ""), Strings.lookup("", "") + activityMessages.get(activityState) + " " + AppUtils.describeObject(activity));
            put(Strings.lookup("", ""), Strings.lookup("", "") + activity.getClass().getName());
        }});
        Set<ActivityStateListener> listeners = getActivityListeners();
        if (listeners.isEmpty()) {
            return;
        }
        Dispatcher2.getInstance().post(() -> dispatchActivityEvent(listeners, activity, activityState));
    }

    /**
     * Static and stateless; its level parameter carries one of the STATE_* activity values.
     */
    private static void dispatchActivityEvent(Set<ActivityStateListener> listeners, Activity activity, int level) {
        for (ActivityStateListener listener : listeners) {
            listener.onActivityState(activity, level);
        }
    }

    /**
     * Mirrors notifyListeners for the state field and the CountListener set.
     */
    private void notifyLevel() {
        int currentLevel = getState();
        Set<CountListener> listeners = getCountListeners();
        if (listeners.isEmpty()) {
            return;
        }
        AppUtils.runInBackground(() -> dispatchActivity(listeners, currentLevel));
    }

    private void dispatchActivity(Set<CountListener> listeners, int currentLevel) {
        for (CountListener listener : listeners) {
            log(Strings.lookup("", "") + stateMessages.get(currentLevel) + Strings.lookup("", "") + AppUtils.describeObject(listener));
            listener.onLevelChanged(currentLevel);
        }
    }

    private Set<CountListener> getCountListeners() {
        lock.readLock().lock();
        Set<CountListener> tmp = new HashSet<>(activityListeners);
        lock.readLock().unlock();
        return tmp;
    }

    private int getState() {
        lock.readLock().lock();
        int result = state;
        lock.readLock().unlock();
        return result;
    }

    /**
     * Same rules as addStateListener: null and duplicates are ignored, and a new listener
     * immediately receives the current state.
     */
    public void addCountListener(CountListener listener) {
        if (listener == null) {
            return;
        }
        lock.writeLock().lock();
        if (activityListeners.contains(listener)) {
            lock.writeLock().unlock();
            return;
        }
        activityListeners.add(listener);
        lock.writeLock().unlock();
        listener.onLevelChanged(getState());
    }

    public void removeCountListener(CountListener listener) {
        if (listener == null) {
            return;
        }
        lock.writeLock().lock();
        activityListeners.remove(listener);
        lock.writeLock().unlock();
    }

    /**
     * Writes the state field (not level). LEVEL_INITIAL is ignored, so once an activity has
     * started, state stays LEVEL_ACTIVE or LEVEL_IDLE.
     */
    private void setLevel(int state) {
        if (state == LEVEL_INITIAL) {
            return;
        }
        lock.writeLock().lock();
        this.state = state;
        lock.writeLock().unlock();
        log(Strings.lookup("", "") + stateMessages.get(state));
        notifyLevel();
    }

    /**
     * No immediate callback, unlike the other two add methods: there is no stored activity event
     * to replay.
     */
    public void addActivityListener(ActivityStateListener listener) {
        if (listener == null) {
            return;
        }
        lock.writeLock().lock();
        if (countListeners.contains(listener)) {
            lock.writeLock().unlock();
            return;
        }
        countListeners.add(listener);
        lock.writeLock().unlock();
    }

    /**
     * Synchronized so concurrent calls do not both register. Once state has left LEVEL_INITIAL, it
     * returns without registering again.
     */
    public synchronized void register() {
        if (getState() != LEVEL_INITIAL) {
            return;
        }
        application = AppUtils.getApplication();
        application.registerActivityLifecycleCallbacks(this);
    }

    private void log(String s) {
        AppUtils.logDebug(Strings.lookup("", "") + s);
    }

    // Counts started activities; the state changes when the count crosses zero.
    public void trackResumed(boolean isIncrement, Activity activity) {
        // Example: A starts, 0→1, setLevel(LEVEL_IDLE); B starts, 1→2, no call; A stops, 2→1, no
        // call; B stops, 1→0, setLevel(LEVEL_ACTIVE), which count listeners receive as 1.
        lock.writeLock().lock();
        int startedCountBeforeOperation = resumedCount;
        resumedCount += isIncrement ? 1 : -1;
        log(Strings.lookup("", "") + isIncrement + Strings.lookup("", "") + activity.getClass().getSimpleName());
        int startedCountAfterOperation = resumedCount;
        lock.writeLock().unlock();
        if (startedCountAfterOperation > 0 && startedCountBeforeOperation <= 0) {
            log(Strings.lookup("", "") + resumedCount);
            setLevel(LEVEL_IDLE);

        } else if (startedCountAfterOperation <= 0 && startedCountBeforeOperation > 0) {
            log(Strings.lookup("", "") + startedCountAfterOperation);
            setLevel(LEVEL_ACTIVE);

        }
    }

    public interface ActivityStateListener {
        void onActivityState(Activity activity, int state);
    }

    public boolean isStateReady() {
        return LEVEL_LAST == getLevel();
    }

    /**
     * The non-short-circuit & reads both values, each under its own read-lock acquisition, so the
     * two may come from different moments.
     */
    public boolean isFullyReady() {
        return isLevelReached() & isStateReady();
    }

    /**
     * Returns null before any resume and after the referenced activity has been collected.
     */
    public Activity getResumedActivity() {
        return resumedActivity == null ? null : resumedActivity.get();
    }

    public boolean isLevelReached() {
        return LEVEL_IDLE == getState();
    }

    public interface StateListener {
        void onStateChanged(int level);
    }

    public interface CountListener {
        void onLevelChanged(int level);
    }

    /**
     * Increments resumedCount before the activity event is sent.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        log(Strings.lookup("", "") + AppUtils.describeObject(activity) + Strings.lookup("", "") + activity.getClass().getName());
        trackResumed(true, activity);
        notifyActivity(activity, STATE_STARTED);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        AppUtils.logDebug(Strings.lookup("", "") + AppUtils.describeObject(activity));
        notifyActivity(activity, STATE_CREATED);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        log(Strings.lookup("", "") + AppUtils.describeObject(activity));
        notifyActivity(activity, STATE_DESTROYED);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        log(Strings.lookup("", "") + AppUtils.describeObject(activity));
        trackStarted(false, activity);
        notifyActivity(activity, STATE_PAUSED);
    }

    /**
     * The weak reference is replaced before startedCount is incremented, so a StateListener told
     * LEVEL_LAST can already see this activity through getResumedActivity.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        log(Strings.lookup("", "") + AppUtils.describeObject(activity));
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).refreshStatusBar();
        }
        resumedActivity = new WeakReference<>(activity);
        trackStarted(true, activity);

        notifyActivity(activity, STATE_RESUMED);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        log(Strings.lookup("", "") + AppUtils.describeObject(activity));
        notifyActivity(activity, STATE_SAVE_INSTANCE);
    }

    /**
     * Decrements resumedCount; the last stop drops it to zero and sets state to LEVEL_ACTIVE.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        log(Strings.lookup("", "") + AppUtils.describeObject(activity));
        trackResumed(false, activity);
        notifyActivity(activity, STATE_STOPPED);
    }

}
