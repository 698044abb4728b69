package app.webbridge;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.Analytics;
import app.api.ApiClient;
import app.bridge.AppBridge;
import app.channel.EventBus;
import store.ConfigStore;
import app.constants.ActionConstants;
import app.info.AppInfoManager;
import app.info.AppInfoUtils;
import app.lifecycle.PageStack;
import app.locale.LocaleConfig;
import app.log.AppUtils;
import app.model.config.AppConfig;
import app.prefs.ActionPayload;
import app.prefs.FlagPref;
import app.prefs.LabelPref;
import app.prefs.PrefBundle;
import app.model2.Account;
import navigation.NavigationManager;
import app.router.MessageRouter;
import app.settings.SettingsStore;
import app.storage.StorageManager;
import app.ui.widget.ProgressWebView;
import app.strings.Strings;

/**
 * JavaScript bridge between the page loaded in a {@link ProgressWebView} and the app.
 * Messages from the page arrive through {@link #postMessage(String)}; replies are
 * delivered to the page by evaluating a script built from {@link #callFormat}.
 */
public class WebBridge implements AppBridge {

    // Format of the script that hands a JSON message to the page
    public static final String callFormat = Strings.decode("", "");

    // Name of the second JavaScript interface registered on the WebView
    public static String legacyBridgeName = Strings.decode("", "");

    // Name of the first JavaScript interface registered on the WebView
    public static String bridgeName = Strings.decode("", "");

    // Secondary labels whose data is dispatched through handleAction
    public static String allowedTypes = Strings.decode("", "");

    /**
     * Callback interface implemented by the owner of the WebView.
     */
    public interface Listener {
        JSONObject onQuery(String action);

        void onEvent(String action, JSONObject payload);

        void onCommand(String action, JSONObject payload);

        void onRequest(JSONObject payload);

        void onClose();

        void onSave(JSONObject payload);

        void onAction(JSONObject payload);

        void onUpdate(JSONObject payload);

        void onReady();

        void onNotify(JSONObject payload);

        void onLog(String a, String a1, String b, String c);
    }

    private ProgressWebView webView;
    public Listener callback;

    private void sendEvent(String name, Account eAccount) {
        JSONObject envelope = new JSONObject();
        try {
            envelope.put(Strings.decode("", ""), name);
            envelope.put(Strings.decode("", ""), eAccount.getData());

            sendMessage(Strings.decode("", ""), envelope);
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void evaluateScript(final String script) {
        if (webView == null) {
            return;
        }
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                runJavascript(script);
            }
        });
    }

    private void sendPayload(JSONObject eJsonObject, Account eAccount) {
        try {
            eJsonObject.put(Strings.decode("", ""), eAccount.getData());
            sendMessage(Strings.decode("", ""), eJsonObject);
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void send(String name, Account eAccount) {
        if (name != null) {
            if (eAccount != null && !name.isEmpty()) {
                AppUtils.logDebug(Strings.decode("", "") + name
                        + Strings.decode("", "") + eAccount.describe());
                AppUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        sendEvent(name, eAccount);
                    }
                });
                return;
            }
            return;
        }
    }

    private void sendAppState() {
        try {
            if (!ConfigStore.getInstance().isReady()) {
                AppUtils.logDebug(Strings.decode("", ""));
                return;
            }
            JSONObject eJsonObject = ApiClient.getInstance().buildParamJson();
            if (eJsonObject == null) {
                return;
            }
            String jsonStr = PrefBundle.create().toJsonString();
            JSONObject callerJsonObject = new JSONObject(jsonStr);
            callerJsonObject.put(Strings.decode("", ""), eJsonObject);
            sendMessage(Strings.decode("", ""), callerJsonObject);
            final AppConfig config = ConfigStore.getInstance().getConfig();
            if (config != null) {
                JSONObject typeJson = new JSONObject(config.toJsonString());
                sendMessage(Strings.decode("", ""), typeJson);
                return;
            }
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void postMessage(String payload) {
        AppUtils.logDebug(Strings.decode("", "") + payload);
        if (payload == null || payload.isEmpty()) {
            return;
        }
        try {
            LabelPref payloadBundle = new LabelPref();
            payloadBundle.fromJson(payload);

            JSONObject jsonObject = new JSONObject(payload);
            if (!TextUtils.isEmpty(payloadBundle.getPrimaryLabel())) {
                String type = jsonObject.optString(Strings.decode("", ""));
                if (TextUtils.isEmpty(type)) return;
                if (type.equals(Strings.decode("", ""))) {
                    JSONObject dataBundle1 = jsonObject.optJSONObject(Strings.decode("", ""));
                    if (dataBundle1 != null) {
                        String eMessageId = dataBundle1.has(Strings.decode("", ""))
                                ? dataBundle1.getString(Strings.decode("", "")) : "";
                        String page = dataBundle1.has(Strings.decode("", ""))
                                ? dataBundle1.getString(Strings.decode("", "")) : "";
                        String versionTag = dataBundle1.has(Strings.decode("", ""))
                                ? dataBundle1.getString(Strings.decode("", "")) : "";
                        String userRule = dataBundle1.has(Strings.decode("", ""))
                                ? dataBundle1.getString(Strings.decode("", "")) : "";
                        if (callback != null) {
                            callback.onLog(eMessageId, versionTag, page, userRule);
                            return;
                        }
                        return;
                    }
                    return;
                } else if (type.equals(Strings.decode("", ""))) {
                    if (callback != null) {
                        callback.onReady();
                    }
                    return;
                } else if (type.equals(Strings.decode("", ""))) {
                    Analytics.report(
                            jsonObject.optJSONObject(Strings.decode("", ""))
                    );
                    return;
                }
                return;
            } else if (!TextUtils.isEmpty(payloadBundle.getSecondaryLabel())) {
                JSONObject dataBundle1 = jsonObject.optJSONObject(Strings.decode("", ""));
                if (dataBundle1 == null) return;
                if (allowedTypes.contains(payloadBundle.getSecondaryLabel())) {
                    handleAction(
                            dataBundle1.optString(Strings.decode("", "")),
                            dataBundle1.optJSONObject(Strings.decode("", ""))
                    );
                    return;
                }
                if (ActionConstants.LEGACY_NAME.equals(payloadBundle.getSecondaryLabel())) {
                    delegateObject(
                            dataBundle1
                    );
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void register() {
        MessageRouter.getInstance().registerAll(this);
    }

    @SuppressLint("JavascriptInterface")
    public void attachTo(WebView rootView, Listener eListener) {
        if (rootView == null) return;
        webView = (ProgressWebView) rootView;
        webView.addJavascriptInterface(
                this, bridgeName
        );
        webView.addJavascriptInterface(
                this, legacyBridgeName
        );
        callback = eListener;
    }

    public void handleAction(String action, JSONObject dataBundle) throws JSONException {
        if (callback == null) {
            return;
        }
        final JSONObject eJsonObject = ApiClient.getInstance().buildParamJson();
        if (action.equals(Strings.decode("", ""))) {
            if (dataBundle != null) {
                String value = dataBundle.optString(Strings.decode("", ""));
                StorageManager.getInstance().saveValue(value);
            }
            pushAppState();
            // The query result replaces the payload that is passed on to onEvent below
            dataBundle = callback.onQuery(Strings.decode("", ""));
            if (dataBundle != null) {
                dataBundle.put(Strings.decode("", ""), eJsonObject);
                sendMessage(Strings.decode("", ""), dataBundle);
            }
            callback.onCommand(Strings.decode("", ""), null);
        } else
        if (action.equals(Strings.decode("", ""))) {
            sendMapResult(dataBundle.optJSONArray(Strings.decode("", "")));
        } else
        if (action.equals(Strings.decode("", ""))) {
            callback.onRequest(dataBundle);
        } else
        if (action.equals(Strings.decode("", ""))) {
            callback.onNotify(dataBundle);
        } else
        if (action.equals(Strings.decode("", ""))) {
            if (dataBundle == null) {
                callback.onClose();
                return;
            }
            if (dataBundle.optBoolean(Strings.decode("", ""), false)) {
                PageStack.getInstance().popToRoot();
            } else if (dataBundle.optBoolean(Strings.decode("", ""), true)) {
                callback.onClose();
            }
        } else
        if (action.equals(Strings.decode("", ""))) {
            callback.onSave(dataBundle);
        } else
        if (action.equals(Strings.decode("", ""))) {
            callback.onAction(dataBundle);
        } else
        if (action.equals(Strings.decode("", ""))) {
            callback.onUpdate(dataBundle);
        } else
        if (action.equals(Strings.decode("", "")) || action.equals(Strings.decode("", ""))) {
            callback.onCommand(action, dataBundle);
        } else
        if (action.equals(Strings.decode("", "")) && dataBundle != null) {
            ActionPayload eActionPayload = new ActionPayload();
            eActionPayload.fromJsonObject(dataBundle);
            EventBus.getInstance().shareByPayload(PageStack.getInstance().getTopActivity(), eActionPayload);
        } else if (action.equals(Strings.decode("", ""))) {
            FlagPref sdkBundle = new FlagPref();
            sdkBundle.fromJsonObject(dataBundle);
            if (sdkBundle.isFlag()) {
                SettingsStore.saveTimestamp(sdkBundle.getTimestamp());
            } else {
                SettingsStore.reset();
            }
        } else if (action.equals(Strings.decode("", ""))) {
            final String scene = dataBundle.optString(Strings.decode("", ""));
            NavigationManager.getInstance().navigate(scene);
        } else if (action.equals(Strings.decode("", ""))) {
            final String type = dataBundle.optString(Strings.decode("", ""));
            if (type.isEmpty()) {
                return;
            }
            final JSONObject body = dataBundle.optJSONObject(Strings.decode("", ""));
            final JSONObject __snap = dataBundle;
            if (MessageRouter.getInstance().isKnownType(type)) {
                MessageRouter.getInstance().route(type, body, this);
            } else {
                // Unknown types reply to the page with the original payload once a result arrives
                MessageRouter.getInstance().route(type, body,
                        (eMessageId, caller) -> sendAsyncResult(__snap, eMessageId, caller));
            }
        }
        callback.onEvent(action, dataBundle);
    }

    private void sendAsyncResult(final JSONObject __snap, final String eMessageId, final Account eAccount) {
        if(eAccount == null) return;
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                sendPayload(__snap, eAccount);
            }
        });
    }

    private static void logJs(String script, String result) {
        AppUtils.logDebug(Strings.decode("", "") + script + result);
    }

    private void runJavascript(String script) {
        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                logJs(script, value);
            }
        });
    }

    /**
     * Looks up the requested keys and sends their values, together with the
     * current locale fields, back to the page.
     */
    public void sendMapResult(JSONArray keys) throws JSONException {
        if(keys != null && keys.length() > 0){
            List<String> eField = new ArrayList<>();
            for(int i = 0; i < keys.length(); i++){
                eField.add(keys.optString(i));
            }
            Map<String, String> eMessageId = AppInfoUtils.queryConfig(eField);
            if(eMessageId != null && !eMessageId.isEmpty()){
                JSONObject eJsonObject = new JSONObject();
                LocaleConfig eLocaleResolver = AppInfoManager.getInstance().getSession();
                if(eLocaleResolver != null){
                    eJsonObject.put(Strings.decode("", ""), eLocaleResolver.getLanguage());
                    eJsonObject.put(Strings.decode("", ""), eLocaleResolver.getCountry());
                    eJsonObject.put(Strings.decode("", ""), eLocaleResolver.getScript());
                }
                JSONObject info = new JSONObject();
                for(String key : eMessageId.keySet()){
                    info.put(key, eMessageId.get(key));
                }
                eJsonObject.put(Strings.decode("", ""), info);
                sendMessage(Strings.decode("", ""), eJsonObject);
            }
        }
    }

    public void sendMessage(String name, JSONObject data) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(Strings.decode("", ""), Strings.decode("", "") + name);
        if(data != null) {
            jsonObject.put(Strings.decode("", ""), data);
        }
        String script = jsonObject.toString();
        evaluateScript(String.format(callFormat, script));
    }

    // Hands the message data over to the analytics reporter
    private void delegateObject(JSONObject eMessageId) {
        Analytics.report(eMessageId);
    }

    public void pushAppState() {
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                sendAppState();
            }
        });
    }
}
