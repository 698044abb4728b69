/*
 * Base for offerwall adapters. It keeps an initialization state under a read-write lock. It wraps
 * the caller's listener so every event goes to an ActivityWatcher for analytics before reaching
 * the caller, and it turns plugin dispatch callbacks into state changes and listener calls. A
 * subclass calls initialize, which moves the state from 0 to 1 and installs the wrapper; loadAd
 * then hands a config to PluginFacade, and its callbacks move the state to 2 or -1. Once the state
 * is 2 it never changes, so success or failure cannot be reported again after that. Each log line
 * is prefixed with the error message mapped to adType.
 */
package offerwall.adapter;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.config.holder.ConfigFacade;
import app.lifecycle.PageStack;
import app.log.AppUtils;
import app.messaging.PluginFacade;
import app.strings.Strings;
import offerwall.OfferwallConfig;
import offerwall.OfferwallStateListener;

public abstract class AbstractOfferwallAdapter {
    protected int adType;
    protected String appKey;
    protected String userId;
    // 0 = not initialized, 1 = initializing, 2 = initialized, -1 = failed
    protected int state = 0;
    /**
     * Guards state: reads go through getState and writes through changeState, so the check-and-set
     * in changeState is never interleaved with a reader.
     */
    protected ReadWriteLock stateLock = new ReentrantReadWriteLock();
    /**
     * Created per adapter in the constructor; it receives each event from the wrapper listener
     * before the caller does.
     */
    protected ActivityWatcher activityWatcher;
    protected String placementId;
    /**
     * Holds the wrapper built in initialize, not the caller's listener; it is null until
     * initialize runs, which is why every callback in loadAd checks it.
     */
    protected OfferwallListener2 listener;
    public AbstractOfferwallAdapter(int type) {
        adType = type;
        activityWatcher = new ActivityWatcher(type);
    }

    /**
     * Only a non-null, non-empty userId is logged and passed to ConfigFacade.removeKey; initialize
     * calls this, and so does beginSession when isReady is true.
     */
    private void reportUserId() {
        if ((userId != null) && !userId.isEmpty()) {
            log(Strings.text("", "") + StatusMessages.getErrorMessage(adType) +
                                  Strings.text("", "") + userId);
            ConfigFacade.removeKey(userId);
        }
    }

    /**
     * Current initialization state
     * @return the state
     */
    public int getState() {
        stateLock.readLock().lock();
        // Copies the field while the read lock is held, so the caller gets one consistent
        // snapshot.
        int state = this.state;
        stateLock.readLock().unlock();
        return state;
    }

    /**
     * Log the session start and report the user ID if the provider is ready
     * @param appKey
     */
    public void beginSession(String appKey) {
        log(Strings.text("", "") + StatusMessages.getErrorMessage(adType) + Strings.text("", ""));
        // The session start is logged either way, but the user ID is reported only when the
        // subclass's isReady returns true.
        if (!isReady()) {
            return;
        }
        reportUserId();
    }

    /**
     * Has Ad Provider been initialized?
     * @return <code><b>true</b></code> if Ad Provider been initialized
     */
    public abstract boolean isReady();

    /**
     * Initialize Ad Provider
     * @param appKey
     * @param userId
     */
    public synchronized void initialize(String appKey, String placementId, String userId, OfferwallListener2 listener) {
        // Stored before the state check, so a repeated call still updates placementId even though
        // everything after it is skipped.
        this.placementId = placementId;
        // Only state 0 gets past this check. A second call, a call during initialization, or one
        // after failure (-1) or success (2) returns here; synchronized keeps two threads from both
        // passing it.
        if (getState() != 0) {
            return;
        }
        changeState(1);
        log(Strings.text("", "") + StatusMessages.getErrorMessage(adType) + Strings.text("", "") +
                        Strings.text("", "") + appKey + Strings.text("", "") + placementId + Strings.text("", "") + userId);
        this.appKey = appKey;
        this.userId = userId;
        activityWatcher.reportStatus();

        // set up a wrapper listener
        this.listener = new OfferwallListener2() {
            @Override
            public void onInitSuccess() {
                activityWatcher.onInitSuccess();
                if (listener != null) {
                    listener.onInitSuccess();
                }
            }

            @Override
            public void onInitFailed(String description) {
                activityWatcher.onInitFailed(description);
                if (listener != null) {
                    listener.onInitFailed(description);
                }
            }

            @Override
            public void onOfferwallFailed() {
                activityWatcher.onOfferwallFailed();
                if (listener != null) {
                    listener.onOfferwallFailed();
                }
            }

            @Override
            public void onOfferwallVisibilityChanged(boolean opened, String description) {
                activityWatcher.onOfferwallVisibilityChanged(opened, description);
                if (listener != null) {
                    listener.onOfferwallVisibilityChanged(opened, description);
                }
            }

            @Override
            public void onOfferwallClosed() {
                activityWatcher.onOfferwallClosed();
                if (listener != null) {
                    listener.onOfferwallClosed();
                }
            }
        };
        reportUserId();
    }

    /**
     * Update the internal state
     * @param newState
     * @return <code><b>true</b></code> if the state change occurred
     */
    protected boolean changeState(int newState) {
        // A change is refused when the state is already 2 or already equals newState. Example:
        // from 1, changeState(2) sets 2 and returns true, while a later changeState(2) or
        // changeState(-1) returns false and logs nothing.
        stateLock.writeLock().lock();
        boolean updated = false;
        if ((state != 2) && (state != newState)) {
            state = newState;
            updated = true;
            log(Strings.text("", "") + ResultMessages.getResultMessage(state));
        }
        stateLock.writeLock().unlock();
        return updated;
    }

    /**
     * Emit a log entry
     * @param message
     */
    private void log(String message) {
        AppUtils.logDebug(Strings.text("", "") + StatusMessages.getErrorMessage(adType) + " " + message);
    }

    /**
     * Dispatches config against the bottom activity of the PageStack; the callbacks below turn
     * plugin events into state changes and calls on the wrapper listener.
     */
    protected void loadAd(OfferwallConfig config) {
        PluginFacade.dispatch(
                PageStack.getInstance().getBottomActivity(),
                config,
                new OfferwallStateListener() {
                    @Override
                    public void onReward(int i, String s) {
                        // onReward moves the state to -1 and passes its string to onInitFailed,
                        // but only when changeState really changed it, so a repeat call or a call
                        // after success reports nothing.
                        if (changeState(-1)) {
                            if (listener != null) {
                                listener.onInitFailed(s);
                            }
                        }
                    }

                    @Override
                    public void onPoints(int i) {
                        // onPoints moves the state to 2 and reports success once; because 2 is
                        // final, a later onReward cannot undo it.
                        if (changeState(2)) {
                            if (listener != null) {
                                listener.onInitSuccess();
                            }
                        }

                    }

                    @Override
                    public void onOfferwallClosed(String s) {
                        if (listener != null) {
                            listener.onOfferwallClosed();
                        }
                    }

                    @Override
                    public void onOfferwallOpened(String s) {
                        if (listener != null) {
                            listener.onOfferwallVisibilityChanged(true, null);
                        }

                    }

                    @Override
                    public void onCredit(String s, int i) {
                        // onCredit is passed on as onOfferwallFailed and leaves the state as it
                        // is.
                        if (listener != null) {
                            listener.onOfferwallFailed();
                        }
                    }
                }
        );
    }
}
