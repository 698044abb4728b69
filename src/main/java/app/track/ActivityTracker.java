/*
 * Tracks whether the main activity sits at the top of the page stack and reports changes to
 * registered listeners as state pairs. The single instance subscribes to activity-level and
 * page-stack callbacks when created; those callbacks, and setState, go through checkTransition and
 * handleTransition to notifyStates. Listeners live in a set under a read-write lock and are called
 * from a snapshot on a background task, so adding or removing during delivery does not change a
 * running dispatch.
 */
package app.track;

import com.norrotor.play.MainActivity;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.log.AppUtils;
import tracking.TrackerLabels;
import app.strings.Strings;

import app.lifecycle.ActivityTracker.CountListener;
import app.lifecycle.PageStack;

public class ActivityTracker implements CountListener
        , PageStack.OnStackChangeListener {

    public static interface Listener {
        public void onUpdate(int previous, int presentMode);
    }

    /**
     * Both start at 1; setState moves currentState into previousState before storing the new
     * value.
     */
    int previousState = 1;
    int currentState = 1;
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    private Set<Listener> listeners = new HashSet<>();

    private static ActivityTracker instance;

    public ActivityTracker() {
        registerCallbacks();
    }

    /**
     * A present value of 0 is never delivered, and an empty listener set skips the background
     * task.
     */
    private void notifyStates(int pre, int present) {
        if(present == 0) {
            return;
        }

        Set<Listener> listeners = copyListeners();
        if(listeners == null || listeners.isEmpty()) {
            return;
        }

        AppUtils.runInBackground(() -> dispatchToListeners(listeners, pre, present));
    }

    private Set<Listener> copyListeners() {
        lock.readLock().lock();
        HashSet<Listener> copy = new HashSet<>(listeners);
        lock.readLock().unlock();
        return copy;
    }

    private void registerCallbacks() {
        app.lifecycle.ActivityTracker.getInstance().addCountListener(this);
        PageStack.getInstance().addListener(this);
    }

    // Notifies listeners when the main activity comes to or leaves the top
    private void handleTransition(PageStack.Page far) {
        PageStack.Page top = PageStack.getInstance().getTop();

        boolean isTopHome = top instanceof MainActivity;
        boolean isFarHome = far instanceof MainActivity;

        if(!isTopHome && !isFarHome) {
            return;
        }

        // Main leaving the top gives (currentState, 2); arriving gives (currentState, 1). When
        // both pages are the main activity, as in setState, two updates go out: with previousState
        // 1 and currentState 3, listeners receive (1, 2) then (3, 1).
        if (!isTopHome && isFarHome) {
            notifyStates(currentState, 2);
        } else if(isTopHome && !isFarHome) {
            notifyStates(currentState, 1);
        } else if(isTopHome && isFarHome) {
            notifyStates(previousState, 2);
            notifyStates(currentState, 1);
        }
    }

    /**
     * Created lazily under the class lock; since the constructor registers callbacks, the first
     * call here is what subscribes the tracker.
     */
    public static ActivityTracker getInstance() {
        if(instance != null) {
            return instance;
        }
        synchronized (ActivityTracker.class) {
            if(instance == null) {
                instance = new ActivityTracker();
            }
            return instance;
        }
    }

    private void checkTransition(PageStack.Page page) {
        PageStack.Page top = PageStack.getInstance().getTop();
        if(top instanceof MainActivity || page instanceof MainActivity) {
            handleTransition(page);
        }
    }

    private void dispatchToListeners(Set<Listener> listeners, int pre, int present) {
        for (Listener listener : listeners) {
            listener.onUpdate(pre, present);
            logMessage(Strings.concat("", "")
                    + AppUtils.describeObject(listener)
                    + Strings.concat("", "")
                    + TrackerLabels.levelLabels.get(present));
        }
    }

    @Override
    public void onLevelChanged(int state) {
        // Only the idle level triggers a check, with no page, so listeners hear of it only when
        // the main activity is on top, as (currentState, 1).
        if(state == app.lifecycle.ActivityTracker.LEVEL_IDLE) {
            checkTransition(null);
        }
    }

    public void removeListener(Listener listener) {
        if(listener == null) {
            return;
        }

        // The exclusive lock keeps copyListeners from copying a half-changed set; the HashSet
        // holds each listener once.
        lock.writeLock().lock();
        listeners.remove(listener);
        lock.writeLock().unlock();
    }

    public void addListener(Listener listener) {
        if(listener == null) {
            return;
        }

        lock.writeLock().lock();
        listeners.add(listener);
        lock.writeLock().unlock();
    }

    public void setState(int state) {
        previousState = currentState;
        currentState = state;
        checkTransition(PageStack.getInstance().getTop());
    }

    private void logMessage(String message) {
        AppUtils.logDebug(Strings.concat("", "") + message);
    }

    @Override
    public void onTaskChanged(PageStack.Page near, PageStack.Page far) {
        // The incoming near page is compared with the current top to detect main-activity
        // transitions.
        checkTransition(near);
    }
}
