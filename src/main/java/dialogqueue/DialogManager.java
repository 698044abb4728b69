/*
 * Queues dialog requests by priority and shows one at a time on the top activity. The static show
 * methods check the type against the factory map. They can first ask whether that type is already
 * showing or queued, then post an item onto its priority list through the dispatcher. showNext
 * takes the first item from the high, medium and low lists in that order and makes it current.
 * When the current dialog closes or fails to show, its dismiss handler clears current and
 * schedules the next item, so every shown item must reach that handler for the queue to keep
 * moving.
 */
package dialogqueue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

import com.norrotor.play.root.ui.dialog.reward.RewardDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.util2.EventHub;

import app.thread.Dispatcher;

import api.session.Session;

import app.referrer.client.InstallReferrerManager;

import app.dialog.DownloadDialog;
import app.dialog.ImageGridDialog;
import app.dialog.ExitDialog;
import app.dialog.LetterDialog;
import app.dialog.FeedbackDialog;
import app.dialog.UpdateDialog;
import app.dialog.LoginDialog;
import app.dialog.NewUserRewardDialog;
import app.dialog.TakePhotoDialog;
import app.dialog.LargerDisplayDialog;
import app.dialog.ConfirmDialog;
import app.dialog.AdDialog;
import app.dialog.BaseDialog;
import app.permission.PermissionDialog;
import countrycode.CountryCodeDialog;
import app.task.ui.TaskTipsDialog;
import app.log.AppUtils;
import app.lifecycle.PageStack;
import app.strings.Strings;
import store.ConfigStore;

public class DialogManager implements EventHub.MessageListener, Session.StateListener, InstallReferrerManager.ReferrerMonitor {

    /**
     * Priorities are keys into queues; the order in which they are shown comes from the priorities
     * list, not from these numeric values.
     */
    public static int PRIORITY_HIGH = 2;
    public static int PRIORITY_MEDIUM = 1;
    public static int PRIORITY_LOW = 0;

    /**
     * Type ids are keys into factories and tagNames; showInternal and queryState refuse any type
     * without a factory.
     */
    public static int TYPE_NEW_USER_REWARD = 0;

    public static int TYPE_COUNTRY_CODE = 1;

    public static int TYPE_REWARD = 2;
    public static int TYPE_PERMISSION = 3;
    public static int TYPE_DOWNLOAD = 5;
    public static int TYPE_UPDATE = 4;
    public static int TYPE_EXIT = 6;
    public static int TYPE_LETTER = 7;
    public static int TYPE_CONFIRM = 8;
    public static int TYPE_AD = 9;
    public static int TYPE_TASK_TIPS = 10;
    public static int TYPE_FEEDBACK = 12;
    public static int TYPE_IMAGE_GRID = 11;
    public static int TYPE_LARGER_DISPLAY = 13;
    public static int TYPE_TAKE_PHOTO = 14;
    public static int TYPE_LOGIN = 16;
    /**
     * queryState reports this in place of the requested type when that type has no factory.
     */
    public static int INVALID_TYPE = -1;

    /**
     * Maps each type id to a constructor reference taking the top activity, the params and the
     * caller's dismiss listener; its key set decides which types are accepted.
     */
    private static final Map<Integer, DialogFactory> factories = new HashMap<Integer, DialogFactory>() {
        {
            put(TYPE_NEW_USER_REWARD, NewUserRewardDialog::new);
            put(TYPE_COUNTRY_CODE, CountryCodeDialog::new);
            put(TYPE_REWARD, RewardDialog::new);
            put(TYPE_DOWNLOAD, DownloadDialog::new);
            put(TYPE_PERMISSION, PermissionDialog::new);
            put(TYPE_UPDATE, UpdateDialog::new);
            put(TYPE_EXIT, ExitDialog::new);
            put(TYPE_LETTER, LetterDialog::new);
            put(TYPE_CONFIRM, ConfirmDialog::new);
            put(TYPE_AD, AdDialog::new);
            put(TYPE_TASK_TIPS, TaskTipsDialog::new);
            put(TYPE_FEEDBACK, FeedbackDialog::new);
            put(TYPE_IMAGE_GRID, ImageGridDialog::new);
            put(TYPE_LARGER_DISPLAY, LargerDisplayDialog::new);
            put(TYPE_TAKE_PHOTO, TakePhotoDialog::new);
            put(TYPE_LOGIN, LoginDialog::new);
        }
    };

    /**
     * Labels per type, used only to build log messages.
     */
    private static final Map<Integer, String> tagNames = new HashMap<Integer, String>() {
        {
            put(TYPE_NEW_USER_REWARD, Strings.decode(
                    "", ""));
            put(TYPE_COUNTRY_CODE, Strings.decode(
                    "", ""));
            put(TYPE_REWARD, Strings.decode(
                    "", ""));
            put(TYPE_DOWNLOAD, Strings.decode(
                    "", ""));
            put(TYPE_PERMISSION, Strings.decode(
                    "", ""));
            put(TYPE_UPDATE, Strings.decode(
                    "", ""));
            put(TYPE_EXIT, Strings.decode(
                    "", ""));
            put(TYPE_LETTER, Strings.decode(
                    "", ""));
            put(TYPE_CONFIRM, Strings.decode(
                    "", ""));
            put(TYPE_AD, Strings.decode(
                    "", ""));
            put(TYPE_TASK_TIPS, Strings.decode(
                    "", ""));
            put(TYPE_FEEDBACK, Strings.decode(
                    "", ""));
            put(TYPE_IMAGE_GRID, Strings.decode(
                    "", ""));
            put(TYPE_LARGER_DISPLAY, Strings.decode(
                    "", ""));
            put(TYPE_TAKE_PHOTO, Strings.decode(
                    "", ""));
            put(TYPE_LOGIN, Strings.decode(
                    "", ""));
        }
    };
    /**
     * Created lazily by getInstance; the constructor subscribes to three event sources, so
     * creating the instance starts listening.
     */
    private static DialogManager instance;
    /**
     * Queue changes, state lookups and showNext are posted here rather than run on the caller's
     * thread.
     */
    Dispatcher dispatcher = new Dispatcher();
    /**
     * Set by the listener callbacks and never reset; showNext does not read them.
     */
    boolean referrerReady, eventReady, sessionReady;
    /**
     * Drain order for showNext: high, then medium, then low.
     */
    List<Integer> priorities = Arrays.asList(PRIORITY_HIGH, PRIORITY_MEDIUM, PRIORITY_LOW);
    /**
     * One list per priority; addToQueue drops a request whose priority has no list here.
     */
    Map<Integer, List<DialogItem>> queues = new HashMap<Integer, List<DialogItem>>() {
        {
            put(PRIORITY_HIGH, new ArrayList<>());
            put(PRIORITY_MEDIUM, new ArrayList<>());
            put(PRIORITY_LOW, new ArrayList<>());
        }
    };
    /**
     * The item being shown, or null when idle; showNext starts nothing while it is set.
     */
    private DialogItem current;

    public DialogManager() {
        registerListeners();
    }

    /**
     * The fast path returns the existing instance without locking; the lock only guards first
     * creation.
     */
    public static DialogManager getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (DialogManager.class) {
            if (instance == null) {
                instance = new DialogManager();
            }
        }

        return instance;
    }

    /**
     * Answers true if the type is current or waiting in any list, so a pending request counts as
     * showing; it runs on the dispatcher through queryState.
     */
    private void checkShowing(int type, QueryCallback cb) {
        if (current != null && current.type == type) {
            cb.onResult(type, true);
            return;
        }

        for (List<DialogItem> queue : queues.values()) {
            for (DialogItem item : queue) {
                if (item.type == type) {
                    cb.onResult(type, true);
                    return;
                }
            }
        }

        cb.onResult(type, false);
    }

    // Shows the first queued dialog, highest priority first, unless one is already showing.
    private void showNext() {
        if (current != null) {
            return;
        }

        // Flattening in priority order puts the oldest item of the highest non-empty priority at
        // index 0; e.g. a medium item queued before a high one still waits behind it.
        List<DialogItem> queue = new ArrayList<>();
        for (int priority : priorities) {
            List<DialogItem> tmpList = queues.get(priority);
            Objects.requireNonNull(tmpList);
            queue.addAll(tmpList);
        }

        if (queue.isEmpty() || current != null) return;

        current = queue.get(0);

        // Removal uses equals, which compares params, so it drops the first entry in that list
        // with params equal to the current item's.
        List<DialogItem> tmpList = queues.get(current.priority);

        if (tmpList != null) {
            tmpList.remove(current);
        }

        log(Strings.decode("", "")
                + tagNames.get(current.type));

        // The lambda routes the dialog's dismissal back to onCurrentDismissed; showDialog builds
        // the dialog on the top activity, not on this context.
        current.show(AppUtils.getApplication().getApplicationContext(),
                (DialogInterface dialog) -> onCurrentDismissed(dialog));
    }

    /**
     * Runs from the constructor, so each subscription is made once per instance.
     */
    private void registerListeners() {
        ConfigStore.getInstance().addListener(this);
        InstallReferrerManager.getInstance().registerMonitor(this);
        EventHub.getInstance().register(EventHub.EventNames.TAG, this);
    }

    /**
     * Duplicates are judged by params equality, whatever the type: calling show twice with the
     * same params object queues it only once.
     */
    private void addToQueue(int priority, DialogItem item) {
        List<DialogItem> queue = queues.get(priority);
        if (queue != null && !queue.contains(item) && !item.equals(current)) {
            queue.add(item);
            scheduleShowNext();
        }
    }

    /**
     * Finishes a checked request: enqueues only if the type was neither current nor queued, and
     * tells cb whether it did.
     */
    private static void enqueueIfIdle(int priority, BaseDialog.DialogParams params, BaseDialog.DismissListener listener, ShowCallback cb, int type, boolean showing) {
        if (!showing) {
            getInstance().enqueue(type, priority, params, listener);
        }
        if (cb != null) {
            cb.onResult(type, !showing);
        }
    }

    /**
     * The item is built on the caller's thread but added on the dispatcher, so this log fires even
     * when addToQueue later drops it.
     */
    private void enqueue(int type, int priority, BaseDialog.DialogParams params, BaseDialog.DismissListener dismissListener) {
        DialogItem item = new DialogItem(type, priority, params, dismissListener);
        log(Strings.decode("", "")
                + tagNames.get(type));
        dispatcher.post(() -> addToQueue(priority, item));
    }

    /**
     * Medium priority, no duplicate-type check and no callback.
     */
    public static void show(int type, BaseDialog.DialogParams params, BaseDialog.DismissListener dismissListener) {
        show(type, PRIORITY_MEDIUM, params, dismissListener, null);
    }

    public static void showWithCheck(int type, boolean checkShowing, BaseDialog.DialogParams params, BaseDialog.DismissListener dismissListener) {
        showInternal(type, checkShowing, PRIORITY_MEDIUM, params, dismissListener, null);
    }

    public static void showWithCheck(int type, boolean checkShowing, BaseDialog.DialogParams params, BaseDialog.DismissListener dismissListener, ShowCallback cb) {
        showInternal(type, checkShowing, PRIORITY_MEDIUM, params, dismissListener, cb);
    }

    /**
     * Priority must be one of the three constants; any other value passes here and is dropped
     * without notice in addToQueue.
     */
    public static void show(int type, int priority, BaseDialog.DialogParams params, BaseDialog.DismissListener dismissListener, ShowCallback cb) {
        showInternal(type, false, priority, params, dismissListener, cb);
    }

    /**
     * Without checkShowing, cb gets true as soon as the request is posted, before addToQueue
     * decides whether to keep it; with it, the answer comes later from the dispatcher.
     */
    public static void showInternal(int type, boolean checkShowing, int priority, BaseDialog.DialogParams params, BaseDialog.DismissListener dismissListener, ShowCallback cb) {
        if (!factories.containsKey(type)) {
            if (cb != null) {
                cb.onResult(type, false);
            }
            return;
        }

        if (!checkShowing) {
            getInstance().enqueue(type, priority, params, dismissListener);

            if (cb != null) {
                cb.onResult(type, true);
            }
            return;
        }

        getInstance().queryState(type, (queryType, showing) -> {
            enqueueIfIdle(priority, params, dismissListener, cb, queryType, showing);
        });
    }

    /**
     * Called from the dialog's dismiss callback, not through the dispatcher; clearing current is
     * what lets the scheduled showNext start the next item.
     */
    private void onCurrentDismissed(DialogInterface dialog) {
        log(Strings.decode("", "")
                + tagNames.get(current.type));
        current = null;
        scheduleShowNext();
    }

    /**
     * Only asks the dialog to close; the item leaves current when the dismissal reaches
     * onCurrentDismissed.
     */
    public void dismissCurrent() {
        if (current == null) return;
        current.dismiss();
    }

    // Drops the dialogs that wait and dismisses the one showing.
    public void dismissAll() {
        // Lists are cleared before the dismiss so that the showNext triggered by the dismissal
        // finds nothing waiting.
        dispatcher.post(() -> {
            for (List<DialogItem> queue : queues.values()) {
                queue.clear();
            }
            dismissCurrent();
        });
    }

    /**
     * Without a callback nothing happens. An unknown type answers INVALID_TYPE and false at once;
     * a known type answers later from the dispatcher.
     */
    public void queryState(int type, QueryCallback cb) {
        if (cb == null) return;
        if (!factories.containsKey(type)) {
            cb.onResult(INVALID_TYPE, false);
            return;
        }
        dispatcher.post(() -> checkShowing(type, cb));
    }

    /**
     * Statuses 2 and 3 set referrerReady and nudge the queue; other statuses are ignored.
     */
    @Override
    public void onPhaseChanged(int status) {
        if (status == 2 ||
                status == 3) {
            referrerReady = true;
            scheduleShowNext();
        }
    }

    /**
     * Any state of 2 or more sets sessionReady and nudges the queue.
     */
    @Override
    public void onStateChange(int state, int ordinal) {
        if (state >= 2) {
            sessionReady = true;
            scheduleShowNext();
        }
    }

    /**
     * Only message VALUE_0 on the TAG channel counts.
     */
    @Override
    public void onMessage(String name, Message msg) {
        if (name.equals(EventHub.EventNames.TAG) && msg.what == EventHub.EventNames.VALUE_0) {
            eventReady = true;
            scheduleShowNext();
        }
    }

    /**
     * Prefixes every message with one fixed tag before writing it to the debug log.
     */
    public static void log(String string) {
        AppUtils.logDebug(Strings.decode("", "")
                + string);
    }

    /**
     * Passes current as it stands, which is null when nothing is showing.
     */
    private void consumeCurrent(ItemConsumer consumer) {
        consumer.accept(current);
    }

    /**
     * showNext is called only from here, so it always runs on the dispatcher.
     */
    private void scheduleShowNext() {
        dispatcher.post(() -> {
            showNext();
        });
    }

    private interface DialogFactory {
        BaseDialog create(Context context, BaseDialog.DialogParams params, BaseDialog.DismissListener listener);
    }

    /**
     * One request: the dialog type, its priority list, the factory params and the caller's
     * listener; dialog stays null until showDialog builds it.
     */
    static public class DialogItem {

        public int type;
        public int priority;
        public BaseDialog.DialogParams params;
        public BaseDialog.DismissListener dismissListener;
        private BaseDialog dialog;

        /**
         * Null params become a fresh DialogParams, so equals and showDialog can use params without
         * a null check.
         */
        public DialogItem(int type, int priority, BaseDialog.DialogParams params, BaseDialog.DismissListener listener) {
            this.type = type;
            this.priority = priority;
            if (null == params) {
                this.params = new BaseDialog.DialogParams();
            } else {
                this.params = params;
            }
            dismissListener = listener;
        }

        /**
         * Each failure path that is given a handler reports the item as dismissed, which clears
         * current and lets the queue advance; a missing factory returns without doing so.
         */
        private void showDialog(DialogInterface.OnDismissListener onDismissListener) {
            if (!params.isValid()) {
                if (onDismissListener != null) {
                    log(Strings.decode("", "") + tagNames.get(type) + Strings.decode("", ""));
                    onDismissListener.onDismiss(null);
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }
                return;
            }

            // The dialog is built on whatever activity is on top now; with none, the item counts
            // as dismissed at once.
            Activity activity = PageStack.getInstance().getTopActivity();
            if (activity == null) {
                onDialogDismissed(onDismissListener, null);
                return;
            }
            DialogFactory factory = factories.get(type);
            if (factory == null) return;

            try {
                dialog = factory.create(activity, params, dismissListener);
                if (dialog != null) {
                    // The dismissal runs through onDialogDismissed, which notifies the manager
                    // first and the caller second.
                    dialog.setOnDismissListener((DialogInterface dialog) -> onDialogDismissed(onDismissListener, dialog));
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialog);
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        }

        private void onDialogDismissed(DialogInterface.OnDismissListener handleDismiss, DialogInterface di) {
            if (handleDismiss != null) {
                handleDismiss.onDismiss(di);
            }
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }

        // Items count as equal when their params are equal.
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof DialogItem)) return false;
            return ((DialogItem) obj).params.equals(params);
        }

        /**
         * Closes only a dialog that is still showing; before showDialog has built one, this does
         * nothing.
         */
        public void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        /**
         * For an unknown type this returns without calling handleDismiss; otherwise building and
         * showing happen through AppUtils.runInBackground.
         */
        public void show(Context context, DialogInterface.OnDismissListener handleDismiss) {
            if (!factories.containsKey(type)) return;

            AppUtils.runInBackground(() -> showDialog(handleDismiss));
        }
    }

    /**
     * showingType is the requested type, or INVALID_TYPE when that type has no factory.
     */
    public interface QueryCallback {
        void onResult(int showingType, boolean isShowing);
    }

    /**
     * show is true when the request was queued, or, for checked requests, when the type was not
     * already present.
     */
    public interface ShowCallback {
        void onResult(int type, boolean show);
    }

    public interface ItemConsumer {
        void accept(DialogItem item);
    }

    /**
     * Reads the flag directly, not through the dispatcher.
     */
    public boolean isReferrerReady() {
        return referrerReady;
    }

    public boolean isEventReady() {
        return eventReady;
    }

    /**
     * The consumer runs on the dispatcher, after any work posted before it.
     */
    public void withCurrent(ItemConsumer consumer) {
        if (consumer == null) return;
        dispatcher.post(() -> consumeCurrent(consumer));
    }

    public boolean isSessionReady() {
        return sessionReady;
    }
}
