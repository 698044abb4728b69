/*
 * Looks up an item by task id and server id, logs it and sends an analytics event, then picks one
 * action by comparing its page key against a chain of fixed strings. The actions are opening a web
 * dialog, posting EventHub events, starting a referrer flow, navigating, reporting a task, showing
 * a task detail, or submitting a form or record through ApiClient. The form and record callbacks
 * show the reward dialog with the item's status code. processRequest is the public entry point,
 * and it reaches handleClick and performAction from two of its branches.
 */
package app.network.sync;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.Analytics;
import app.api.ApiClient;
import app.config.holder.ConfigFacade;
import app.config3.TabRegistry;
import app.dialog.WebDialog;
import dialogqueue.DialogManager;
import app.info.AppInfoUtils;
import app.log.AppUtils;
import app.media.group.MediaGroup;
import app.page.EmptyPageUrl;
import app.page.PageUrl;
import app.referrer.ReferrerManager;
import app.referrer.client.InstallReferrerManager;
import app.task.TaskManager;
import app.util2.EventHub;
import com.norrotor.play.root.ui.dialog.reward.RewardDialog;
import navigation.NavigationManager;
import app.strings.Strings;
import ui.taskdetail.TaskDetailDialog;

/**
 * Routes actions for media items.
 */
public class RewardActionHandler {

    private BaseHandler config;

    public RewardActionHandler(BaseHandler config) {
        this.config = config;
    }

    /**
     * Opens the item's page and requests the reward once it is closed.
     */
    void handleClick(Context context, final MediaGroup item) {
        // The lambda runs requestReward, so the record is submitted only when the dialog invokes
        // this callback, not when the dialog opens.
        WebDialog.showReferrerDefault(item.getStartTime(), item.getUrl(), true, () -> {
            requestReward(item);
        });

        // This runs right after the dialog is requested, without waiting for the callback;
        // TextUtils.isEmpty covers both null and empty, so an item without a mime type leaves
        // ConfigFacade untouched.
        if (!TextUtils.isEmpty(item.getMimeType())) {
            ConfigFacade.removeKey(item.getMimeType());
        }
    }

    private void requestReward(final MediaGroup item) {
        ApiClient.getInstance().submitRecord(item.getPageUrl().getPage(), item.getUrl(), item.getGenre(), item.getMimeType(), new ApiClient.Callback() {
            @Override
            public void onResult(int code, Object data, String message) {
                // Any payload that is not a JSONObject is ignored, and so is onFailure, so neither
                // case shows any dialog.
                if (!(data instanceof JSONObject)) {
                    return;
                }
                JSONObject resp = (JSONObject) data;
                try {
                    // getBoolean throws JSONException when the key is missing or not a boolean,
                    // and that is caught below, so a malformed response shows no reward.
                    boolean success = resp.getBoolean(Strings.get("", ""));
                    if (success) {
                        int value = item.getStatusCode();
                        DialogManager.show(DialogManager.TYPE_REWARD, new RewardDialog.RewardParams(value, item, 0, 0), null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    void performAction(Context context, MediaGroup item) {
        if (item == null) {
            return;
        }
        // Only page number 3 submits the form; every other page just shows the initial tab.
        // getPageUrl() is dereferenced without a null check.
        if (item.getPageUrl().getPage() != 3) {
            TabRegistry.showInitialTab();
        } else {
            // Submit the form and show rewarded dialog
            ApiClient.getInstance().submitForm(item.getUrl(), item.getGenre(), item.getMimeType(), new ApiClient.Callback() {
                @Override
                public void onResult(int code, Object data, String message) {
                    // Unlike requestReward, this shows the reward on any onResult, whatever the
                    // code or data. After that it asks InstallReferrerManager for the default
                    // referrer of the item's url.
                    int value = item.getStatusCode();
                    DialogManager.show(DialogManager.TYPE_REWARD, new RewardDialog.RewardParams(value, item, 0, 0), null);
                    InstallReferrerManager.getInstance().fetchDefaultReferrer(item.getUrl());
                }

                @Override
                public void onFailure(String message) {

                }
            });

        }
    }

    /**
     * Looks up the item for the given ids and performs the action of its page type.
     */
    public void processRequest(Context context, String taskId, String serverId, String slotId) {

        // A null context or an empty task or server id ends the request silently; slotId alone may
        // be empty.
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(taskId) || TextUtils.isEmpty(serverId)) {
            return;
        }

        // Look up the matching item
        final MediaGroup data = InstallReferrerManager.getInstance().getReferrer(taskId, serverId);
        // With no matching item the ids are only written to the debug log, because showToast never
        // displays a toast.
        if (data == null) {
            String message = Strings.get("", "") + taskId + Strings.get("", "") + serverId;
            showToast(message);
            return;
        }

        final String finalSlotId;
        // A null or empty slot id is replaced by a fixed default, so the referrer and task calls
        // below always receive a non-empty slot.
        if (slotId != null && !slotId.isEmpty()) {
            finalSlotId = slotId;
        } else {
            finalSlotId = Strings.get("", "");
        }

        // The formatted message and the cover label go into one analytics event before routing, so
        // every resolved item is tracked whichever branch runs.
        String message = String.format(Strings.get("", ""), data.getStartTime(), data.getUrl(), finalSlotId, data.getDisplayName());
        Map<String, String> kvs = new HashMap<String, String>() {{
            put(Strings.get("", ""), data.getCoverLabel());
            put(Strings.get("", ""), message);
        }};
        Analytics.track(Strings.get("", ""), Strings.get("", ""), kvs);

        PageUrl pageUrl = data.getPageUrl();
        String details = Strings.get("", "") + pageUrl.getKey() + Strings.get("", "") + data.getUrl() + Strings.get("", "") + data.getGenre()
            + Strings.get("", "") + data.getExtras() + Strings.get("", "") + data.getCoverLabel();
        showToast(details);

        // Route based on the page type
        if (Strings.get("", "").equals(pageUrl.getKey())) {
            WebDialog.showReferrerDefault(data.getStartTime(), data.getUrl(), true, null);
        } else if (Strings.get("", "").equals(pageUrl.getKey()) || Strings.get("", "").equals(pageUrl.getKey())
            || Strings.get("", "").equals(pageUrl.getKey())) {
            WebDialog.showReferrerDefault(data.getStartTime(), data.getUrl(), false, null);
        } else if (Strings.get("", "").equals(pageUrl.getKey())) {
            EventHub.dispatch(EventHub.TopicNames.TAG, EventHub.TopicNames.VALUE_1, null);
        } else if (Strings.get("", "").equals(pageUrl.getKey())) {
            EventHub.dispatchWhat(EventHub.TagNames.TAG, TabRegistry.indexOfTab(3));
            EventHub.dispatchWhat(EventHub.CodeNames.TAG, EventHub.CodeNames.CODE_3);
        } else if (Strings.get("", "").equals(pageUrl.getKey())) {
            EventHub.dispatchWhat(EventHub.TagNames.TAG, TabRegistry.indexOfTab(3));
            EventHub.dispatchWhat(EventHub.CodeNames.TAG, EventHub.CodeNames.CODE_5);
        } else if (Strings.get("", "").equals(pageUrl.getKey())) {
            performAction(context, data);
        } else if (Strings.get("", "").equals(pageUrl.getKey())) {
            // With no tasks, a text looked up through AppInfoUtils is shown and nothing is
            // reported.
            if (TaskManager.getInstance().getTaskCount() <= 0) {
                String value;
                {
                    value = Strings.get("", "");
                }
                AppUtils.showToastAsync(AppInfoUtils.lookupValue(value));
            } else {
                int position = TaskManager.getInstance().getPosition();
                // A position of zero or less reports the task for the slot; a positive position is
                // treated as seconds still to wait.
                if (position <= 0) {
                    TaskManager.getInstance().reportTask(finalSlotId);
                } else {
                    // Remaining time as minutes and seconds
                    int mins = position / 60;
                    int secs = position % 60;
                    String value;
                    value = AppInfoUtils.lookupValue(Strings.get("", ""));

                    value = String.format(value, String.format(Strings.get("", ""), mins, secs));
                    AppUtils.showToastAsync(value);
                }
            }

        } else if (Strings.get("", "").equals(pageUrl.getKey())) {

            // The cast assumes this key always comes with an EmptyPageUrl; any other PageUrl
            // subtype would throw ClassCastException here.
            EmptyPageUrl emptyPage = (EmptyPageUrl) pageUrl;
            // Page 1 only logs and stops. Pages 2, 3, 4 and 6 map to referrer codes 1, 3, 2 and 6,
            // and any other page does nothing.
            if (emptyPage.getPage() == 1) {
                showToast(Strings.get("", ""));
                return;
            }

            if (emptyPage.getPage() == 2) {
                ReferrerManager.getInstance().handleReferrer(1, finalSlotId);
            } else if (emptyPage.getPage() == 3) {
                ReferrerManager.getInstance().handleReferrer(3, finalSlotId);
            } else if (emptyPage.getPage() == 4) {
                ReferrerManager.getInstance().handleReferrer(2, finalSlotId);
            } else if (emptyPage.getPage() == 6) {
                ReferrerManager.getInstance().handleReferrer(6, finalSlotId);
            }
        } else if (Strings.get("", "").equals(pageUrl.getKey())) {
            // Here pages 2 and 3 map to referrer codes 7 and 5; other pages are ignored.
            if (pageUrl.getPage() == 2) {
                ReferrerManager.getInstance().handleReferrer(7, finalSlotId);
            } else if (pageUrl.getPage() == 3) {
                ReferrerManager.getInstance().handleReferrer(5, finalSlotId);
            }
        } else if (Strings.get("", "").equals(pageUrl.getKey())) {
            handleClick(context, data);
        } else if (Strings.get("", "").equals(pageUrl.getKey())) {
            NavigationManager.getInstance().navigate(data.getCoverLabel());
        } else if (data.getPosition() == 1 || data.getPosition() == 10) {
            TaskDetailDialog.showTaskDetail(data);
        } else {
            showToast(Strings.get("", "") + data.getPageUrl().getKey());
        }
    }

    /**
     * Despite its name, this only writes a prefixed debug log and shows nothing on screen.
     */
    private void showToast(String message) {
        AppUtils.logDebug(Strings.get("", "") + message);
    }
}
