/*
 * Sets up push handling and turns push data into on-screen toasts. init stores the listener and
 * activity class, reads push extras from the launch intent, saves a default config into PushConfig
 * and requests the Firebase token, which is passed on to CacheFacade. start shows a PushToast, and
 * a tap on it reaches the stored listener through dispatch.
 */
package app.toast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.strings.Strings;

import app.cache.page.CacheFacade;
import app.thread.MainThreadRunner;
import app.deeplink.DeepLink2;
import app.log.AppUtils;

/**
 * 推送的接入、解析分发
 */
public class PushManager {
    private static PushManager instance;
    /**
     * Set by init; while null, taps on a toast are dropped.
     */
    protected SettingsListener listener = null;
    private Class activityClass;

    /**
     * Saves one JSON object holding a two-element integer array through saveConfig, replacing any
     * config stored earlier. A JSONException skips the save.
     */
    private void saveDefaults() {
        // 初始化一份默认配置
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            array.put(0xffffff00);
            array.put(0xff0000ff);
            json.put(Strings.get("", ""), array);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        saveConfig(json.toString());
    }

    private void dispatch(DeepLink2 pushData) {
        if (listener != null) {
            listener.onSettings(pushData);
        }
    }

    /**
     * 去处理Bundle
     */
    private void processIntent(Intent intent, int duration) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        // Bundle values override the passed duration. Only non-empty content is reported, with the
        // intent's deep link as JSON, or null when the intent yields none. Otherwise the extras
        // are only logged.
        CustomToast.ToastOptions options = PushBundleParser.parse(duration, extras);//解析推送的bundle
        if (!TextUtils.isEmpty(options.content)) {
            DeepLink2 pushData = DeepLink2.fromIntent(intent);
            CustomToast.reportToast(AppUtils.getApplication(), options, pushData == null ? null : pushData.toJsonString());
        } else {
            Log.d(Strings.get("", ""), extras.toString());
        }
    }

    private void showToast(Context appContext, DeepLink2 pushData) {
        try {
            // The toast's tap callback feeds dispatch, so taps reach the listener given to init.
            PushToast.showPush(appContext, pushData, (pushData1) -> {
                dispatch(pushData1);
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls share one object.
     */
    public synchronized static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * FCM token获取完成回调
     */
    private static void onTokenComplete(Task<String> task) {
        AppUtils.logDebug(Strings.get("", "") + task.isSuccessful());
        // Only a successful task with a non-null token reaches the cache; failures are logged and
        // dropped.
        if (!task.isSuccessful()) {
            AppUtils.logDebug(Strings.get("", "") + task.getException());
            return;
        }

        // Get new FCM registration token
        String token = task.getResult();
        AppUtils.logDebug(Strings.get("", "") + token);
        if (token != null) {
            CacheFacade.setCachePath(token);
        }
    }


    /**
     * 初始化接入
     */
    public void init(SettingsListener listener, Class<? extends Activity> activityClz, Intent intent) {
        this.listener = listener;
        this.activityClass = activityClz;
        //解析intent里面的推送数据
        processIntent(intent, 2);

        // 初始化配置
        saveDefaults();
        //从GMS（Google 移动应用开发者平台）获取设备的 Token
        fetchToken();
    }

    public void fetchToken() {
        AppUtils.logDebug(Strings.get("", ""));
        try {
            // The listener runs when the asynchronous request finishes, so fetchToken returns
            // before any token is cached. Exceptions while starting the request are only printed.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener((task) -> {
                onTokenComplete(task);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出推送
     */
    public void start(Context context, DeepLink2 pushData) {
        // Posts the work to the main thread, where the toast's views are inflated and shown.
        MainThreadRunner.runOnMainThread(() -> {
            showToast(context, pushData);
        });
    }


    /**
     * 再处理下intent
     */
    public void handleIntent(Intent intent) {
        // 2 is the fallback duration used when the bundle carries none, the same as in init.
        processIntent(intent, 2);
    }

    public Class getActivityClass() {
        return activityClass;
    }

    public void saveConfig(String json) {
        PushConfig.update(json);
    }
}
