package app.device4;

import app.callback.ErrorCallback;
import app.net.JsonRequest;
import okhttp3.Headers;

/**
 * Posts a JSON body to a URL with the given headers through app.net.JsonRequest, which adds the
 * device and signature headers; the reply comes back to the callback as an api.response.Response,
 * a failed call or unreadable reply as an error.
 */
public final class TaskLauncher {

    public static void execute(String url, Headers headers, Object tag, String body, ErrorCallback callback) {
        new JsonRequest().post(url, () -> headers, () -> body, callback);
    }
}
