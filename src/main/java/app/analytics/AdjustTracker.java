/*
 * Starts the Adjust attribution SDK once settings report readiness, and forwards each attribution
 * change to two reporting paths. A caller must first run subscribeConfig on the singleton. The
 * settings listener then calls initIfReady with a status code. Only code 3 with a non-null app
 * token builds an AdjustConfig, attaches the attribution callback, starts the SDK and hooks
 * activity resume and pause into it. On each attribution change the attribution is serialized to a
 * JSON string and sent both as a named event payload through EventReporter and directly through
 * ApiClient.
 */
package app.analytics;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiClient;
import app.log2.EventReporter;
import app.logging.JsonBuilder;
import app.settings.Settings2;
import app.strings.Strings;

public class AdjustTracker {

    private static AdjustTracker instance;

    /**
     * Double-checked lazy creation: the unlocked null test skips the lock after the first call,
     * and the second test inside the lock stops two threads that both saw null from each creating
     * an instance.
     */
    public static AdjustTracker getInstance() {
        if (instance == null) {
            synchronized (AdjustTracker.class) {
                if (instance == null) {
                    instance = new AdjustTracker();
                }
            }
        }
        return instance;
    }

    private AdjustTracker() {}

    /**
     * Nothing is initialized until the settings listener fires, so this call is the precondition
     * for initIfReady ever running.
     */
    public void subscribeConfig() {
        Settings2.getInstance().addListener(this::initIfReady);
    }

    /**
     * Codes other than 3 are ignored, so the listener may fire many times and only status 3
     * proceeds. Each call that passes both checks creates a new config, calls Adjust.onCreate and
     * registers another lifecycle callback.
     */
    private void initIfReady(int code) {
        if (code != 3) {
            return;
        }

        // 获取Adjust配置
        String appToken = Settings2.getInstance().getAdjustSettings().getAppToken();
        // Only a null token stops setup; an empty token is not filtered here and is passed to
        // AdjustConfig.
        if (appToken == null) {
            return;
        }

        // 创建配置对象
        String envTag = Strings.decode("", "");
        // The third constructor argument is the SDK environment tag, obtained through
        // Strings.decode.
        AdjustConfig config = new AdjustConfig(
            Utils.getApp(), 
            appToken, 
            envTag
        );

        // 设置归因回调
        config.setOnAttributionChangedListener(attribution -> {
            onAttributionChanged(attribution);
        });

        // 初始化SDK
        Adjust.onCreate(config);
        
        // 注册生命周期回调
        registerLifecycle();
    }
    
    /**
     * Forwards each activity resume and pause to the SDK's onResume and onPause, after the base
     * callback runs, so the SDK sees foreground and background transitions.
     */
    private void registerLifecycle() {
        ActivityUtils.addActivityLifecycleCallbacks(new Utils.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                super.onActivityResumed(activity);
                Adjust.onResume();
            }
            
            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                super.onActivityPaused(activity);
                Adjust.onPause();
            }
        });
    }
    
    /**
     * Runs on every attribution change. It logs a message at error level, then serializes the
     * attribution twice: once for the event payload and once for ApiClient.reportEvent.
     */
    private void onAttributionChanged(AdjustAttribution attribution) {
        String result = Strings.decode("", "");
        LogUtils.e(result);
        sendAttribution(attributionToJson(attribution));
        ApiClient.getInstance().reportEvent(attributionToJson(attribution));
    }
    
    /**
     * Copies twelve attribution fields into a flat JSON object under decoded key names. costAmount
     * is converted with toString, so it is stored as a string, and a null cost stays null.
     * JSONObject.put with a null value removes the mapping, so absent fields are left out. A
     * JSONException only prints a stack trace, and the fields written before it are still
     * returned.
     */
    private String attributionToJson(AdjustAttribution attribution) {
        JSONObject json = new JSONObject();
        try {
            String f1 = Strings.decode("", "");
            json.put(f1, attribution.trackerToken);
            String f2 = Strings.decode("", "");
            json.put(f2, attribution.trackerName);
            String f3 = Strings.decode("", "");
            json.put(f3, attribution.network);
            String f4 = Strings.decode("", "");
            json.put(f4, attribution.campaign);
            String f5 = Strings.decode("", "");
            json.put(f5, attribution.adgroup);
            String f6 = Strings.decode("", "");
            json.put(f6, attribution.creative);
            String f7 = Strings.decode("", "");
            json.put(f7, attribution.clickLabel);
            String f8 = Strings.decode("", "");
            json.put(f8, attribution.adid);
            String f9 = Strings.decode("", "");
            json.put(f9, attribution.costType);
            String f10 = Strings.decode("", "");
            json.put(f10, attribution.costAmount == null ? null : attribution.costAmount.toString());
            String f11 = Strings.decode("", "");
            json.put(f11, attribution.costCurrency);
            String f12 = Strings.decode("", "");
            json.put(f12, attribution.fbInstallReferrer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The empty check never triggers for attributionToJson output, which is at least "{}". Any
     * Exception while building or sending the event is logged and not rethrown to the SDK
     * callback.
     */
    private void sendAttribution(String data) {
        try {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            String eventName = Strings.decode("", "");
            // The double-brace initializer creates an anonymous HashMap subclass with a single
            // entry, mapping a decoded key to the JSON string.
            sendEvent(eventName, new HashMap<String, Object>() {{
                String key = Strings.decode("", "");
                put(key, data);
            }});
        } catch (Exception e) {
            String errMsg = Strings.decode("", "");
            LogUtils.e(errMsg, e);
        }
    }

    /**
     * Builds the payload with JsonBuilder.buildPayload and hands it to EventReporter.sendPayload.
     */
    private void sendEvent(String name, Map<String, Object> values) {
        EventReporter.sendPayload(JsonBuilder.buildPayload(name, values));
    }
}
