/*
 * Runs one Fyber ad request at a time and tracks its progress as an integer state. requestAd moves
 * the state to 1 and starts the SDK; the IntentCallback later moves it to 2 or 3 and clears or
 * stores the returned Intent, which openResult starts from the top activity. A read-write lock
 * guards the state, the listener set and the Intent. Each change is pushed to registered
 * CodeCallback listeners on Dispatcher2, using a snapshot taken under the read lock.
 */
package app.fyber;

import android.content.Intent;

import com.fyber.Fyber;
import com.fyber.requesters.RequestError;
import com.fyber.utils.FyberLogger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import ad.request.callbacks.IntentCallback;
import ad.request.callbacks.RequestHandle;

import app.config3.AppConfig;

import app.lifecycle.PageStack;

import app.log.AppUtils;

import app.messages.CodeCallback;

import app.message.ErrorMessages;

import store.ConfigStore;

import app.strings.Strings;

import app.thread.Dispatcher2;

public class AdRequester {

    private static AdRequester instance;

    /**
     * Lazily creates the shared instance; synchronized on the class so concurrent first calls
     * cannot create two.
     */
    public static synchronized AdRequester getInstance() {
        if (instance == null) {
            instance = new AdRequester();
        }
        return instance;
    }

    /**
     * Registered callbacks; a HashSet, so registering the same object twice keeps one entry.
     */
    private Set<CodeCallback> listeners = new HashSet();

    /**
     * Set by onIntent and cleared to null by onError; hasResult and openResult treat non-null as a
     * result being available.
     */
    private Intent resultIntent;

    private ReadWriteLock lock = new ReentrantReadWriteLock();

    // 0 idle, 1 requesting, 2 request failed, 3 intent received
    private int state = 0;

    private void logMessage(String message) {
        AppUtils.logDebug(Strings.decode("", "") + message);
    }

    /**
     * Calls onResult on each listener in the given set with the state code and description, on
     * whatever thread runs it.
     */
    private static void notifyListeners(Set listenerSet, int state2, String description) {
        Iterator<CodeCallback> it = listenerSet.iterator();
        while (it.hasNext()) {
            it.next().onResult(state2, description);
        }
    }

    private void notifyListenersAsync(String description) {
        // State and a copy of the listeners are taken under the read lock so the posted callbacks
        // run without holding the lock, and later addListener calls do not change the set being
        // iterated.
        this.lock.readLock().lock();
        final int currentState = this.state;
        final Set currentListeners = new HashSet(this.listeners);
        this.lock.readLock().unlock();
        Dispatcher2.getInstance().post(new Runnable() {
            public void run() {
                AdRequester.notifyListeners(currentListeners, currentState, description);
            }
        });
    }

    /**
     * A new listener is told the current state at once, with a null description, on the caller's
     * thread after the lock is released; re-adding a listener already present returns without a
     * callback, and null is ignored.
     */
    public void addListener(CodeCallback listener) {
        if (listener != null) {
            this.lock.writeLock().lock();
            if (this.listeners.contains(listener)) {
                this.lock.writeLock().unlock();
                return;
            }
            this.listeners.add(listener);
            int currentState = this.state;
            this.lock.writeLock().unlock();
            listener.onResult(currentState, null);
        }
    }

    public void requestAd(String locationId, String pubId, String key) {
        logMessage(Strings.decode("", "") + locationId + Strings.decode("", "") + pubId + Strings.decode("", "") + key);
        this.lock.writeLock().lock();
        // Only idle (0) or failed (2) may start a request: after a failure a new call retries,
        // while a request in flight (1) or a received intent (3) makes the call just log and
        // return.
        if (this.state != 0 && this.state != 2) {
            logMessage(Strings.decode("", "") + ErrorMessages.getMessage(this.state));
            this.lock.writeLock().unlock();
        } else if (this.state == 3) {
            logMessage(Strings.decode("", "") + ErrorMessages.getMessage(this.state));
            this.lock.writeLock().unlock();
        } else {
            logMessage(Strings.decode("", "") + key);
            // State is set to 1 before notifying, so listeners are pushed state 1 ahead of the SDK
            // work.
            this.state = 1;
            this.lock.writeLock().unlock();
            notifyListenersAsync(null);
            FyberLogger.enableLogging(AppConfig.enabled);
            // The user id sent to Fyber is a digest of the ID_KEY value from ConfigStore, not the
            // raw value.
            String userId = AppUtils.digestString((String) ConfigStore.getInstance().getValues().get(ConfigStore.ID_KEY));
            String packageName = AppUtils.getPackageName();
            logMessage(Strings.decode("", "") + userId + Strings.decode("", "") + key);
            Fyber.with(pubId, PageStack.getInstance().getTopActivity()).withUserId(userId).withSecurityToken(locationId).start();
            ((RequestHandle) ((RequestHandle) RequestHandle.create(new IntentCallback() {

                @Override
                public void onError(RequestError error) {
                    AdRequester.this.logMessage(Strings.decode("", "") + error);
                    AdRequester.this.lock.writeLock().lock();
                    AdRequester.this.resultIntent = null;
                    // The state moves from 1 to 2 only while requesting; the intent is cleared
                    // either way and listeners get the error appended to the description.
                    if (AdRequester.this.state == 1) {
                        AdRequester.this.state = 2;
                        AdRequester.this.logMessage(Strings.decode("", "") + ErrorMessages.getMessage(AdRequester.this.state));
                    }
                    AdRequester.this.lock.writeLock().unlock();
                    AdRequester.this.notifyListenersAsync(Strings.decode("", "") + error);
                }

                @Override
                public void onIntent(Intent intent) {
                    AdRequester.this.logMessage(Strings.decode("", "") + intent);
                    AdRequester.this.lock.writeLock().lock();
                    AdRequester.this.resultIntent = intent;
                    // The intent is stored even if the state is no longer 1; the state moves to 3
                    // only from requesting.
                    if (AdRequester.this.state == 1) {
                        AdRequester.this.state = 3;
                        AdRequester.this.logMessage(Strings.decode("", "") + ErrorMessages.getMessage(AdRequester.this.state));
                    }
                    AdRequester.this.lock.writeLock().unlock();
                    AdRequester.this.notifyListenersAsync(null);
                }
            }).putParam(Strings.decode("", ""), key)).putParam(Strings.decode("", ""), packageName)).request(PageStack.getInstance().getTopActivity());
        }
    }

    /**
     * Starts the stored intent from the activity on top of PageStack; does nothing when hasResult
     * is false.
     */
    public void openResult() {
        if (hasResult()) {
            PageStack.getInstance().getTopActivity().startActivity(this.resultIntent);
        }
    }

    public boolean hasResult() {
        this.lock.readLock().lock();
        boolean ret = this.resultIntent != null;
        this.lock.readLock().unlock();
        return ret;
    }
}
