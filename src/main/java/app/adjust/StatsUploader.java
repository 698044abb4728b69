/*
 * Uploads a device report for one device and session and turns the outcome into a callback result.
 * upload first emits an analytics payload. It then hands the URL from buildUrl, the empty headers
 * from createRequest and the JSON from buildBody to TaskLauncher, passing this object as the
 * ErrorCallback. onResponse treats response codes 0 and 17001 as success and sends any other code
 * to onError, which is also reached when building or launching the request throws. Each outcome
 * emits its own event with deviceId and sessionId and then calls onComplete with 0 on success, or
 * 1 plus the error text.
 */
package app.adjust;

import android.text.TextUtils;

import java.util.HashMap;

import okhttp3.Headers;
import org.json.JSONObject;

import api.response.Response;
import app.attribution.Strings;
import app.cache3.AppTracker;
import app.callback.ErrorCallback;
import app.device4.TaskLauncher;
import app.device4.UserSession;
import app.log2.EventReporter;
import app.logging.JsonBuilder;
import app.logging.Logger;
import app.download2.ReportBuilder;

public class StatsUploader implements ErrorCallback {
    private static final String logTag = Strings.decode(new byte[]{}, new byte[]{});
    private final String pathSuffix;
    /**
     * Optional; every path checks it for null before calling, so an uploader without a listener
     * still emits its events.
     */
    private Callback callback;
    private String deviceId;
    private String sessionId;

    public interface Callback {
        void onComplete(int i, String str);
    }

    public StatsUploader(String deviceId, String sessionId, Callback callback) {
        this.pathSuffix = Strings.decode(new byte[]{}, new byte[]{});
        this.deviceId = deviceId;
        this.sessionId = sessionId;
        this.callback = callback;
    }

    /**
     * Logs the message, emits a failure event with the device id, session id and message, then
     * reports status 1. errorMsg can be null when it comes from an exception that carries no
     * message.
     */
    @Override
    public void onError(String errorMsg) {
        Logger.logDebug(logTag, Strings.decode(new byte[]{}, new byte[]{}) + errorMsg);
        HashMap<String, Object> properties = new HashMap();
        properties.put(Strings.decode(new byte[]{}, new byte[]{}), this.deviceId);
        properties.put(Strings.decode(new byte[]{}, new byte[]{}), this.sessionId);
        properties.put(Strings.decode(new byte[]{}, new byte[]{}), errorMsg);
        EventReporter.sendPayload(JsonBuilder.buildPayload(Strings.decode(new byte[]{}, new byte[]{}), properties));
        if (this.callback != null) {
            this.callback.onComplete(1, errorMsg);
        }
    }

    /**
     * The success path emits its own event and reports status 0. Any other code goes to onError
     * with the server message, so a server rejection and a local exception reach the listener the
     * same way.
     */
    @Override
    public void onResponse(Response res) {
        // 17001 is accepted as success as well
        if (res.code == 0 || res.code == 17001) {
            Logger.logInfo(logTag, Strings.decode(new byte[]{}, new byte[]{}));
            HashMap<String, Object> properties = new HashMap();
            properties.put(Strings.decode(new byte[]{}, new byte[]{}), this.deviceId);
            properties.put(Strings.decode(new byte[]{}, new byte[]{}), this.sessionId);
            EventReporter.sendPayload(JsonBuilder.buildPayload(Strings.decode(new byte[]{}, new byte[]{}), properties));
            if (this.callback != null) {
                this.callback.onComplete(0, Strings.decode(new byte[]{}, new byte[]{}));
            }
            return;
        }
        onError(res.message);
    }

    public void upload() {
        HashMap<String, Object> properties = new HashMap();
        properties.put(Strings.decode(new byte[]{}, new byte[]{}), this.deviceId);
        properties.put(Strings.decode(new byte[]{}, new byte[]{}), this.sessionId);
        // The start event goes out before the request is built, so it is sent even when building
        // the body fails.
        EventReporter.sendPayload(JsonBuilder.buildPayload(Strings.decode(new byte[]{}, new byte[]{}), properties));
        try {
            // An exception from buildUrl, buildBody or one thrown synchronously by the launch call
            // is caught below and reported through onError instead of reaching the caller.
            TaskLauncher.execute(buildUrl(), createRequest(), null, buildBody(), this);
        } catch (Exception e) {
            onError(e.getMessage());
        }
    }

    /**
     * Returns an empty header set, so the request carries no extra headers.
     */
    Headers createRequest() {
        return new Headers.Builder().build();
    }

    /**
     * The suffix is fixed in the constructor, while the base URL is read from the current config
     * on every call.
     */
    String buildUrl() {
        return AppTracker.getConfig().getBaseUrl() + this.pathSuffix;
    }

    String buildBody() throws Exception {
        JSONObject deviceInfo = ReportBuilder.buildDeviceInfo();
        deviceInfo.put(Strings.decode(new byte[]{}, new byte[]{}), this.deviceId);
        deviceInfo.put(Strings.decode(new byte[]{}, new byte[]{}), this.sessionId);
        // The uid is added only when present and is sent as a number. Integer.parseInt throws for
        // a non-numeric uid such as "abc", and upload then reports that through onError.
        if (!TextUtils.isEmpty(UserSession.getInstance().getUid())) {
            deviceInfo.put(Strings.decode(new byte[]{}, new byte[]{}), Integer.parseInt(UserSession.getInstance().getUid()));
        }
        return deviceInfo.toString();
    }
}
