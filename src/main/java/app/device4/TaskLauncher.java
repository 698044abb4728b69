package app.device4;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import api.response.Response;
import app.callback.ErrorCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Posts a JSON body to a URL with the given headers; the reply {code, msg} comes back to the
 * callback as a Response (success for code 0), a failed call or unreadable reply as an error.
 */
public final class TaskLauncher {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .build();

    public static void execute(String url, Headers headers, Object tag, String body, ErrorCallback callback) {
        Request request = new Request.Builder().url(url).headers(headers).tag(tag)
                .post(RequestBody.create(JSON, body)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, okhttp3.Response reply) {
                try (ResponseBody replyBody = reply.body()) {
                    String text = replyBody == null ? "" : replyBody.string();
                    if (!reply.isSuccessful()) {
                        callback.onError("http " + reply.code());
                        return;
                    }
                    JSONObject json = new JSONObject(text);
                    Response response = new Response();
                    response.code = json.optInt("code", -1);
                    response.message = json.optString("msg", json.optString("message"));
                    response.success = response.code == 0;
                    response.originData = text;
                    callback.onResponse(response);
                } catch (IOException | JSONException e) {
                    callback.onError(e.getMessage());
                }
            }
        });
    }
}
