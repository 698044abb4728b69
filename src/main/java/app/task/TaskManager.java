/*
 * Process-wide singleton that fronts one TaskController and one StatusHolder, which the
 * StatusNotifier and AccountPresenter share, so account refreshes and login checks all land in the
 * same snapshot. Each status the holder publishes is fanned out to registered Listeners through
 * onRetry. reportTask records an analytics event and then branches: if the controller is ready it
 * passes the info string on, otherwise it shows a loading overlay on the top activity and asks
 * RetryScheduler for page 10. That scheduler's callback hides the overlay and, on the connected
 * state, calls reportTask again with null info. The remaining getters and setters delegate to the
 * controller.
 */
package app.task;

import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import app.log.AppUtils;

import app.message.ProgressCallback;

import app.info.AppInfoUtils;

import app.media.group.MediaGroup;

import app.retry.TaskController;

import app.ui.widget.LoadingView;

import offerwall.adapter.StatusMessages;

import retry.RetryScheduler;

import app.lifecycle.PageStack;

import app.api.Analytics;

import app.profile.AccountForm;

import app.status.AccountPresenter;
import app.status.StatusHolder;
import app.status.StatusNotifier;

import app.strings.Strings;

/**
 * 任务控制器
 */
public class TaskManager {
    private static TaskManager sTaskManager = null;

    /**
     * The fast path returns the existing instance without locking; otherwise the class lock is
     * taken and the field is checked again, so a thread that waited on the lock does not build a
     * second instance.
     */
    public static TaskManager getInstance() {
        if (sTaskManager != null) {
            return sTaskManager;
        } else {
            synchronized (TaskManager.class) {
                if (sTaskManager == null) {
                    sTaskManager = new TaskManager();
                }
                return sTaskManager;
            }
        }
    }

    private TaskController store = new TaskController();
    private StatusHolder statusHolder = new StatusHolder();
    private StatusNotifier statusNotifier = new StatusNotifier(statusHolder);
    private AccountPresenter accountPresenter = new AccountPresenter(statusHolder);
    /**
     * CopyOnWriteArraySet lets notifyListeners iterate while a listener adds or removes itself
     * inside its callback, and adding the same listener twice keeps one entry.
     */
    private Set<Listener> listeners = new CopyOnWriteArraySet<>();

    private TaskManager() {
        // Registered once in the constructor, so every state the holder publishes reaches the
        // listeners for as long as the singleton lives.
        statusHolder.addListener(this::notifyListeners);
    }

    public interface Listener {
        void onRetry(int state);
    }

    public void addListener(Listener listener) {
        // Null is dropped here so notifyListeners never calls through a null entry.
        if (listener != null) listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(int state) {
        for (Listener listener : listeners) listener.onRetry(state);
    }

    /**
     * 刷新账户状态
     */
    public void syncTasks() {
        statusNotifier.refresh();
    }

    public AccountForm getAccountForm() {
        AccountForm form = statusHolder.getSnapshot();
        // Unlike getCurrentForm, this returns null when the snapshot has no parser, so callers can
        // treat a form without a parser as no account.
        return form.getParser() == null ? null : form;
    }

    public AccountForm getCurrentForm() {
        return statusHolder.getSnapshot();
    }

    /**
     * Fetches the profile; the callback hears whether the user is logged in
     */
    public void checkLogin(AccountPresenter.AccountCallback callback) {
        accountPresenter.login(callback);
    }

    /**
     * Any exception thrown while resolving the top activity's content view or toggling the overlay
     * is printed and swallowed, so the overlay step never throws to the caller.
     */
    private static void setDecorContentVisible(boolean show) {
        if (show) {
            try {
                LoadingView.show(((ViewGroup) PageStack.getInstance().getTopActivity()
                        .getWindow()
                        .getDecorView()
                        .findViewById(android.R.id.content)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                LoadingView.hide(((ViewGroup) PageStack.getInstance().getTopActivity()
                        .getWindow()
                        .getDecorView()
                        .findViewById(android.R.id.content)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showAndListen(int page) {
        applyVisibility(true);
        // The scheduler hands back the request id first, and onAction receives it as its page
        // argument.
        RetryScheduler.getInstance().request(page, (requestId, state) -> onAction(requestId, state));
    }

    private void onAction(int page, int state) {
        // The overlay stays up while the scheduler is idle or running; any other state hides it.
        if (state != RetryScheduler.STATE_IDLE && state != RetryScheduler.STATE_RUNNING) {
            applyVisibility(false);
        }
        if (state == RetryScheduler.STATE_CONNECTED) {
            // On connected, reportTask runs again with null info, so the string concatenated into
            // the analytics entry ends in "null".
            reportTask(null);
        } else if (state == RetryScheduler.STATE_WAITING) {
            AppUtils.showToastAsync(AppInfoUtils.lookupValue(Strings.resolve("", "")));
        }
    }

    /**
     * 提交任务状态
     */
    public void reportTask(String info) {
        // Readiness is read once so the analytics label and the branch below agree.
        boolean share = isReady();
        String eventName = Strings.resolve("", "");
        String action = Strings.resolve("", "");
        String label = share ? Strings.resolve("", "") : Strings.resolve("", "");
        // Double-brace initialisation builds an anonymous HashMap subclass holding a single entry
        // that joins error message 10 with the info string.
        Analytics.track(eventName, action, label, new HashMap<String, String>() {{
            put(Strings.resolve("", ""), StatusMessages.getErrorMessage(10) + Strings.resolve("", "") + info);

        }});
        // Not ready: show the overlay, request page 10, log, and return without passing the info
        // to the controller.
        if (!share) {
            showAndListen(10);
            log(Strings.resolve("", ""));
            return;
        }
        store.notifyMessage(info);
    }

    private void applyVisibility(boolean show) {
        // The visibility change goes through AppUtils.runInBackground rather than running inline.
        AppUtils.runInBackground(() -> setDecorContentVisible(show));
    }

    public static void log(String message) {
        AppUtils.logDebug(Strings.resolve("", "") + message);
    }

    public int getTaskCount() {
        return store.getRemainingAttempts();
    }

    public void setCurrentTask(MediaGroup task) {
        store.setSession(task);
    }

    public int getStatus() {
        return store.getState();
    }

    public boolean isReady() {
        return store.isReady();
    }

    public int getPosition() {
        return store.refreshRemainingSeconds();
    }

    public void setListener(ProgressCallback listener) {
        store.addListener(listener);
    }

    public int getCode() {
        return store.getPhase();
    }

    public void reset() {
        store.start();
    }
}
