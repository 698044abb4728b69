/*
 * Connects a web page shown in a ProgressWebView to native app features. WebBridge calls the
 * Listener methods here with JSON from the page, and each one does one of these: forwards to the
 * Callback, opens dialogs, starts a download or launch, edits config, or builds a JSON reply.
 * Replies go back through dispatchEvent, which wraps a command and its params in one JSON object,
 * formats it into SCRIPT_FORMAT and passes the script to evaluateScript. The MediaGroup given at
 * construction is the state that onSave, onQuery and onNotify describe. The callback may be null
 * and is checked before each use.
 */
package webbridge;

import android.app.Activity;
import android.text.TextUtils;

import app.api.Analytics;
import app.api.ApiClient;
import app.auth.AuthManager;
import app.media.chapter.Chapter;
import app.config3.AppConfig;
import app.dialog.WebDialog;
import dialogqueue.DialogManager;
import app.download3.DownloadManager;
import app.util2.EventHub;
import app.config.holder.ConfigFacade;
import app.model.json.JsonProperty;
import app.lifecycle.PageStack;
import app.log.AppUtils;
import app.media.group.MediaGroup;
import prefs.ActionParser;
import app.prefs.StatePref;
import app.referrer.client.InstallReferrerManager;
import app.ui.tab.TabManager;
import app.config3.TabRegistry;
import app.strings.Strings;
import app.ui.widget.ProgressWebView;
import app.webbridge.CallPayload;
import app.webbridge.WebBridge;

import com.norrotor.play.root.ui.dialog.reward.RewardDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.taskdetail.TaskDetailDialog;

public class AdShower implements WebBridge.Listener {

    /**
     * Format string given to String.format with one argument, the serialized JSON envelope, to
     * produce the script evaluated in the web view.
     */
    public static final String SCRIPT_FORMAT = Strings.get("", "");

    /**
     * Receives page lifecycle signals: onReady from the bridge's onReady, onDone from one matching
     * onEvent action, and onClose from either onClose or onAdResult.
     */
    public interface Callback {

        void onReady();

        void onDone();

        void onClose();
    }

    /**
     * View in which evaluateOnUi runs every script built by dispatchEvent.
     */
    private ProgressWebView webView;

    /**
     * Content the page describes; onQuery returns null when this is null, while onSave and
     * onNotify read it directly.
     */
    private MediaGroup mediaGroup;
    private Callback callback;

    public AdShower(ProgressWebView webView, MediaGroup mediaGroup, Callback callback) {
        this.mediaGroup = mediaGroup;
        this.callback = callback;
        this.webView = webView;
    }

    /**
     * Completion handler given to AuthManager.authorize in onAction; only a type matching one
     * Strings key closes the host, and url and result are ignored.
     */
    private void onAdResult(String type, String url, String result) {
        if (type.equals(Strings.get("", ""))) {
            if (callback != null) {
                callback.onClose();
            }
        }
    }

    /**
     * Sends params to the page under one fixed command name; a JSONException while building the
     * envelope is printed and the reply is dropped.
     */
    private void sendResult(JSONObject params) {
        try {
            dispatchEvent(Strings.get("", ""), params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClose() {
        if (callback != null) {
            callback.onClose();
        }
    }

    @Override
    public void onEvent(String action, JSONObject params) {
        // Only one action name counts as completion; every other action is ignored.
        if (action.equals(Strings.get("", ""))) {
            if (callback != null) {
                callback.onDone();
            }
        }
    }

    @Override
    public void onRequest(JSONObject params) {
        if (params == null) {
            return;
        }

        try {
            // Removes each listed config key through ConfigFacade. A missing or non-array field
            // throws before any key is removed. A bad element partway through stops the loop, and
            // keys already removed stay removed.
            JSONArray array = params.getJSONArray(Strings.get("", ""));
            for (int i = 0; i < array.length(); i++) {
                ConfigFacade.removeKey(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdate(JSONObject params) {
        if (params == null) {
            return;
        }

        // optString returns an empty string for a missing key, so the absence of either type or
        // package name ends the call.
        String type = params.optString(Strings.get("", ""));
        String packageName = params.optString(Strings.get("", ""));
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(packageName)) {
            return;
        }
        // Looks up the group recorded for this package and type; the detail dialog opens only when
        // one is found.
        MediaGroup task = InstallReferrerManager.getInstance().getReferrer(packageName, type);
        if (task != null) {
            TaskDetailDialog.showTaskDetail(task);
        }
    }

    @Override
    public void onSave(JSONObject params) {
        try {
            if (params == null) {
                return;
            }


            // A missing or non-integer count throws and skips the whole reward. Only a count of 0
            // shows the reward dialog; any other value does nothing.
            int inc = params.getInt(Strings.get("", ""));

            if (inc == 0) {
                String referrer = mediaGroup.getUrl();
                // Fetches the default referrer for the current group's URL before the dialog is
                // built.
                InstallReferrerManager.getInstance().fetchDefaultReferrer(referrer);

                // An absent item index is logged and left at -1, which keeps progressSec at 0 and
                // skips the item lookup.
                int id = -1;
                try {
                    id = params.getInt(Strings.get("", ""));
                } catch (JSONException e) {
                    AppUtils.logDebug(e.toString());
                }

                int progressSec = 0;
                if (id >= 0) {
                    Chapter item = mediaGroup.getItemAt(id);
                    if (item != null) {
                        // When getLocalPathOrDefault is positive, the credited seconds are the
                        // item duration scaled by the progress value (600 at 0.5 gives 300), and
                        // the int cast drops any fraction; otherwise the full duration is
                        // credited.
                        if (mediaGroup.getLocalPathOrDefault() > 0) {
                            progressSec = (int) (item.getDuration() * mediaGroup.getProgressValue());
                        } else {
                            progressSec = item.getDuration();
                        }
                    }
                }
                // The dialog gets the group's status code, the group itself, 0 and the computed
                // seconds.
                RewardDialog.RewardParams rds = new RewardDialog.RewardParams(mediaGroup.getStatusCode(), mediaGroup, 0, progressSec);
                DialogManager.show(DialogManager.TYPE_REWARD, rds, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the envelope as command key to prefix plus cmd, and params key to params, leaving out
     * the params entry when params is null. It then serializes the envelope into SCRIPT_FORMAT and
     * queues it. A JSONException goes to the caller; sendResult and onCommand both catch it.
     */
    public void dispatchEvent(String cmd, JSONObject params) throws JSONException {
        JSONObject jso = new JSONObject();
        jso.put(Strings.get("", ""), Strings.get("", "") + cmd);
        if (params != null) {
            jso.put(Strings.get("", ""), params);
        }
        String resp = jso.toString();
        String script = String.format(SCRIPT_FORMAT, resp);
        evaluateScript(script);
    }

    @Override
    public void onCommand(String command, JSONObject params) {
        try {
            // Replies with the serialized StatePref state, parsed back into a JSONObject so that
            // it nests as an object rather than as a quoted string.
            if (command.equals(Strings.get("", ""))) {
                String json = StatePref.create().toJsonString();
                JSONObject obj = new JSONObject(json);

                dispatchEvent(Strings.get("", ""), obj);
            } else if (command.equals(Strings.get("", ""))) {
                // When the tab count for one key is exactly 2, onCommand is re-entered with null
                // params. Otherwise the first element of the options array selects the mode.
                if (TabManager.getInstance().getCount(Strings.get("", "")) == 2) {
                    onCommand(Strings.get("", ""), null);
                } else {
                    JSONArray options = (JSONArray) params.get(Strings.get("", ""));
                    // An empty options array ends the command without a reply.
                    if (options.length() <= 0) {
                        return;
                    }
                    String mode = (String) options.get(0);
                    if (mode.equals(Strings.get("", ""))) {
                        // For the matching mode, passes TabManager a lambda that forwards to
                        // onScriptResult.
                        TabManager.getInstance().removeListener(Strings.get("", ""), (action, what) -> onScriptResult(action, what));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReady() {
        if (callback != null) {
            callback.onReady();
        }
    }

    @Override
    public JSONObject onQuery(String action) {
        // Answers only one action, and only when a group is set. Every other case returns null,
        // including a JSONException while fields are filled. Title and summary fall back to empty
        // strings when the first item is absent. The entry setting is added only when AppConfig
        // has settings.
        if (action.equals(Strings.get("", ""))) {
            if (mediaGroup != null) {
                JSONObject jso = new JSONObject();
                try {
                    Chapter item = mediaGroup.getItemAt(0);
                    jso.put(Strings.get("", ""), mediaGroup.getUrl());
                    jso.put(Strings.get("", ""), item == null ? "" : item.getTitle());
                    jso.put(Strings.get("", ""), item != null ? item.getSummary() : "");
                    jso.put(Strings.get("", ""), mediaGroup.getGenre());
                    jso.put(Strings.get("", ""), mediaGroup.getDisplayName());
                    jso.put(Strings.get("", ""), mediaGroup.getMeta().getSource());
                    jso.put(Strings.get("", ""), mediaGroup.countItemsDuration());
                    jso.put(Strings.get("", ""), mediaGroup.sumSizes());
                    Map<String, String> settings = AppConfig.getInstance().getSettings();
                    if (settings != null) {
                        jso.put(Strings.get("", ""), settings.get(AppConfig.KEY_ENTRY));
                    }
                    return jso;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public void onNotify(JSONObject params) {
        // Builds the reply in three stages: common API parameters, the current group's first-item
        // fields, then one array for each requested referrer. Each stage catches its own
        // JSONException, so a failure in one stage keeps the entries already put.
        JSONObject resp = new JSONObject();
        try {
            JSONObject jso = ApiClient.getInstance().buildParamJson();
            if (jso != null) {
                resp.put(Strings.get("", ""), jso);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.optString(Strings.get("", ""));
        MediaGroup task = mediaGroup;
        Chapter item = task.getItemAt(0);

        try {
            resp.put(Strings.get("", ""), mediaGroup.getUrl());
            // Unlike onQuery, the title and summary keys are left out entirely when there is no
            // first item, and null values become empty strings.
            if (item != null) {
                resp.put(Strings.get("", ""), item.getTitle() == null ? "" : item.getTitle());
                resp.put(Strings.get("", ""), item.getSummary() != null ? item.getSummary() : "");
            }
            resp.put(Strings.get("", ""), mediaGroup.getGenre());
            resp.put(Strings.get("", ""), mediaGroup.getDisplayName());
            resp.put(Strings.get("", ""), mediaGroup.getMeta().getSource());
            resp.put(Strings.get("", ""), mediaGroup.countItemsDuration());
            resp.put(Strings.get("", ""), mediaGroup.sumSizes());
            resp.put(Strings.get("", ""), AppConfig.getInstance().getSettings().get(AppConfig.KEY_ENTRY));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Collects the requested referrer names in order; a missing array leaves the list empty
        // and skips the per-referrer stage.
        List<String> referrers = new ArrayList<>();
        JSONArray jsa = params.optJSONArray(Strings.get("", ""));
        if (jsa != null) {
            for (int i = 0; i < jsa.length(); i++) {
                String ref = jsa.optString(i);
                if (ref != null) {
                    referrers.add(ref);
                }
            }
        }
        if (referrers.size() > 0) {

            try {
                // one array of group descriptions per requested referrer
                for (String refer : referrers) {
                    JSONArray refArray = new JSONArray();

                    // Each referrer is queried alone through a one-element list. Its array is
                    // stored in resp under the referrer name itself, so a repeated name replaces
                    // the earlier array.
                    for (MediaGroup group : InstallReferrerManager.getInstance().getReferrers(Collections.singletonList(refer))) {
                        JSONObject json = new JSONObject();
                        json.put(Strings.get("", ""), group.getCreated());
                        json.put(Strings.get("", ""), group.countItemsDuration());
                        json.put(Strings.get("", ""), group.getStartTime());
                        json.put(Strings.get("", ""), group.getUrl());
                        json.put(Strings.get("", ""), group.getDisplayName());
                        json.put(Strings.get("", ""), group.getPages());
                        json.put(Strings.get("", ""), group.getDescription());
                        json.put(Strings.get("", ""), group.getCategoriesText());
                        JSONArray cats = new JSONArray();
                        // Category values are flattened into a plain array; a null or empty
                        // category list gives an empty array.
                        if (group.categories != null && group.categories.size() > 0) {
                            for (JsonProperty<String> category : group.categories) {
                                cats.put(category.getValue());
                            }
                        }
                        json.put(Strings.get("", ""), cats);
                        json.put(Strings.get("", ""), group.getProgressValue());
                        json.put(Strings.get("", ""), group.getGenre());
                        json.put(Strings.get("", ""), group.getMimeType());
                        // Host and source are added together, and only when the group's meta has a
                        // host.
                        if (group.getMeta().getHost() != null) {
                            json.put(Strings.get("", ""), group.getMeta().getHost());
                            json.put(Strings.get("", ""), group.getMeta().getSource());
                        }
                        refArray.put(json);
                    }
                    resp.put(refer, refArray);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The finished reply goes to sendResult through AppUtils.runInBackground, not straight
        // from this call.
        JSONObject finalResp = resp;
        AppUtils.runInBackground(() -> {
            sendResult(finalResp);
        });
    }

    @Override
    public void onLog(String url, String packageName, String description, String type) {
        // An empty URL ends the call before any analytics event is logged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The analytics bundle joins type, package name and URL with separators from Strings.
        String bundle = type + Strings.get("", "") + packageName + Strings.get("", "") + url;
        Analytics.logEvent(Strings.get("", ""), Strings.get("", ""), null, bundle);

        // an installed package is launched directly instead of downloading
        if (!TextUtils.isEmpty(packageName) && AppUtils.isPackageInstalled(packageName)) {
            AppUtils.launchPackage(packageName);
            return;
        }

        // The payload carries this listener together with type, description, URL and package name
        // for the download manager.
        DownloadManager.getInstance().download(url, new CallPayload(this, type, description, url, packageName));
    }

    @Override
    public void onAction(JSONObject params) {
        if (params == null) {
            return;
        }

        try {
            // ActionParser decides the action. Each branch below handles one action constant, and
            // an unmatched action does nothing.
            ActionParser actionParser = new ActionParser();
            actionParser.parse(params);

            if (actionParser.getAction().equals(ActionParser.ACTION_SHOW_AD)) {
                if (actionParser.getParams() != null) {
                    Activity activity = PageStack.getInstance().getTopActivity();
                    // Authorization uses the top activity from PageStack and the parsed target;
                    // its result goes to onAdResult, which may close the host.
                    AuthManager.getInstance().authorize(activity, actionParser.getParams().getTarget(), (target, url, token) -> onAdResult(target, url, token));
                }
            } else if (actionParser.getAction().equals(ActionParser.ACTION_REWARD)) {
                // Shows the reward dialog with type 2, no group, and the parsed body and extra.
                RewardDialog.RewardParams rds = new RewardDialog.RewardParams(2, null, actionParser.getParams().getBody(), actionParser.getParams().getExtra());
                DialogManager.show(DialogManager.TYPE_REWARD, rds, null);
            } else if (actionParser.getAction().equals(ActionParser.ACTION_SHOW_URL)) {

                // Each field here is read with a throwing getter, so a missing params object, url
                // or top flag ends the action through the catch; an empty url opens nothing.
                JSONObject urlParams = params.getJSONObject(Strings.get("", ""));
                urlParams.getString(Strings.get("", ""));
                String url = urlParams.getString(Strings.get("", ""));
                boolean isTop = urlParams.getBoolean(Strings.get("", ""));
                if (!TextUtils.isEmpty(url)) {
                    WebDialog.showUrlDefault(url, isTop, null);
                }
            } else if (actionParser.getAction().equals(ActionParser.ACTION_SHOW_TAB)) {
                TabRegistry.showInitialTab();
            } else if (ActionParser.ACTION_MODE_A.equals(actionParser.getAction())) {
                // The three mode branches share one shape. A missing data object ends the action.
                // When the page is not visible, the tab first switches to the index of tab 2, tab
                // 3 or the initial tab. The data is then dispatched as a string on EventHub under
                // a tag and value specific to the branch.
                boolean visible = params.optBoolean(Strings.get("", ""), false);
                JSONObject data = params.optJSONObject(Strings.get("", ""));
                if (data == null) {
                    return;
                }
                if (!visible) {
                    EventHub.dispatchWhat(EventHub.TagNames.TAG, TabRegistry.indexOfTab(2));
                }
                EventHub.dispatch(EventHub.ModeNames.TAG, EventHub.ModeNames.VALUE_1, data.toString());
            } else if (ActionParser.ACTION_MODE_B.equals(actionParser.getAction())) {
                // Same as the previous branch, but it switches to tab 3 and dispatches under the
                // CodeNames tag.
                boolean visible = params.optBoolean(Strings.get("", ""), false);
                JSONObject data = params.optJSONObject(Strings.get("", ""));
                if (data == null) {
                    return;
                }
                if (!visible) {
                    EventHub.dispatchWhat(EventHub.TagNames.TAG, TabRegistry.indexOfTab(3));
                }
                EventHub.dispatch(EventHub.CodeNames.TAG, EventHub.CodeNames.CODE_9, data.toString());
            } else if (ActionParser.ACTION_MODE_C.equals(actionParser.getAction())) {
                // Same as the previous branches, but when not visible it shows the initial tab
                // instead of dispatching a tab index.
                boolean visible = params.optBoolean(Strings.get("", ""), false);
                JSONObject data = params.optJSONObject(Strings.get("", ""));
                if (data == null) {
                    return;
                }
                if (!visible) {
                    TabRegistry.showInitialTab();
                }
                EventHub.dispatch(EventHub.CodeNames.TAG, EventHub.LevelNames.VALUE_1, data.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a Strings prefix, then the evaluated script, then the value the page returned.
     */
    private static void logMessage(String message, String info) {
        AppUtils.logDebug(Strings.get("", "") + message + info);
    }

    /**
     * Defers evaluateOnUi through AppUtils.runInBackground instead of evaluating within the
     * caller's call.
     */
    private void evaluateScript(String script) {
        AppUtils.runInBackground(() -> evaluateOnUi(script));
    }

    /**
     * Target of the lambda passed to TabManager in onCommand; both arguments are ignored, and one
     * fixed command is reissued with null params.
     */
    private void onScriptResult(String action, int what) {
        onCommand(Strings.get("", ""), null);
    }

    /**
     * Passes each script's returned value, together with the script, to logMessage.
     */
    private void evaluateOnUi(String script) {
        webView.evaluateJavascript(script, value -> logMessage(script, value));
    }

}
