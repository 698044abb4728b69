package app.api;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.config3.AppConfig;
import app.log.AppUtils;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The client of the app's own server. Each call posts a JSON body (the common parameters and the
 * call's own fields) to the server's base URL plus the call's path; the reply {code, data, msg}
 * reaches the callback on the main thread: onResult for code 0, onFailure otherwise.
 */
public class ApiClient {

    public interface Callback {
        void onResult(int code, Object data, String message);

        void onFailure(String message);
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static volatile ApiClient instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .build();

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public JSONObject buildParamJson() {
        JSONObject params = new JSONObject();
        try {
            params.put("package", AppUtils.getPackageName());
            params.put("version", AppUtils.getVersionName());
            params.put("channel", AppConfig.channel);
            params.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            AppUtils.logDebug("api params " + e);
        }
        return params;
    }

    public Map<String, String> buildParams() {
        Map<String, String> params = new java.util.HashMap<>();
        JSONObject json = buildParamJson();
        for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            params.put(key, json.optString(key));
        }
        return params;
    }

    public void refreshUserInfo(Callback callback) {
        post("user/info", null, callback);
    }

    public void fetchSettings(Callback callback) {
        post("settings", null, callback);
    }

    public void postSession(Callback callback) {
        post("notices", null, callback);
    }

    public void requestInfo(Callback callback) {
        post("popups", null, callback);
    }

    // postSession and requestInfo fetch PushManager's notice lists (arrays); the session and info objects that
    // the config, the sign-in, the update check and the views read have calls of their own
    public void fetchSession(Callback callback) {
        post("session", null, callback);
    }

    public void fetchInfo(Callback callback) {
        post("info", null, callback);
    }

    public void fetchProfile(Callback callback) {
        post("profile", null, callback);
    }

    public void fetchAccount(Callback callback) {
        post("account", null, callback);
    }

    public void sendRecord(String description, String email, int type, String message, Callback callback) {
        post("feedback", fields("description", description, "email", email, "type", type, "message", message), callback);
    }

    public void uploadParams(Map<String, List<String>> ids, Callback callback) {
        post("params", fields("ids", new JSONObject(ids)), callback);
    }

    public void postFields(String key, String title, String code, String reference, String configKey, Callback callback) {
        post("fields", fields("key", key, "title", title, "code", code, "reference", reference, "config", configKey), callback);
    }

    public void fetchItems(List<String> keys, String id, Callback callback) {
        post("items", fields("keys", new JSONArray(keys), "id", id), callback);
    }

    public void submitRecord(int page, String url, String genre, String mimeType, Callback callback) {
        post("record", fields("page", page, "url", url, "genre", genre, "mime", mimeType), callback);
    }

    public void submitForm(String url, String genre, String mimeType, Callback callback) {
        post("form", fields("url", url, "genre", genre, "mime", mimeType), callback);
    }

    public void sendPair(String label, Callback callback) {
        post("pair", fields("label", label), callback);
    }

    public void postIds(Collection<String> ids, Callback callback) {
        post("ids", fields("ids", new JSONArray(ids)), callback);
    }

    public void reportEvent(String event) {
        post("event", fields("event", event), null);
    }

    private static JSONObject fields(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            try {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            } catch (JSONException e) {
                AppUtils.logDebug("api field " + e);
            }
        }
        return json;
    }

    void post(String path, JSONObject body, Callback callback) {
        String baseUrl = AppConfig.resolveSessionId();
        if (TextUtils.isEmpty(baseUrl)) {
            fail(callback, "no server");
            return;
        }
        JSONObject json = buildParamJson();
        if (body != null) {
            for (java.util.Iterator<String> it = body.keys(); it.hasNext(); ) {
                String key = it.next();
                try {
                    json.put(key, body.get(key));
                } catch (JSONException e) {
                    AppUtils.logDebug("api body " + e);
                }
            }
        }
        String url = baseUrl.endsWith("/") ? baseUrl + path : baseUrl + "/" + path;
        Request request;
        try {
            request = new Request.Builder().url(url).post(RequestBody.create(JSON, json.toString())).build();
        } catch (IllegalArgumentException e) {
            fail(callback, e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody responseBody = response.body()) {
                    String text = responseBody == null ? null : responseBody.string();
                    if (!response.isSuccessful() || TextUtils.isEmpty(text)) {
                        fail(callback, "http " + response.code());
                        return;
                    }
                    JSONObject reply = new JSONObject(text);
                    int code = reply.optInt("code", -1);
                    String message = reply.optString("msg", null);
                    Object data = reply.opt("data");
                    if (code != 0) {
                        fail(callback, message);
                        return;
                    }
                    if (callback != null) {
                        AppUtils.runOnMainThread(() -> callback.onResult(code, data, message));
                    }
                } catch (IOException | JSONException e) {
                    fail(callback, e.getMessage());
                }
            }
        });
    }

    private static void fail(Callback callback, String message) {
        AppUtils.logDebug("api failure " + message);
        if (callback != null) {
            AppUtils.runOnMainThread(() -> callback.onFailure(message));
        }
    }
}
