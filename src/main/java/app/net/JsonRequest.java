/*
 * Posts a payload through BaseRequest.enqueue and turns the OkHttp outcome into ErrorCallback
 * calls. Transport failures, and failures raised by enqueue before sending, become onError with
 * the url and the exception message. A response must have a non-empty body and status 200, and
 * must parse with Gson into a Response whose success flag is set; only then is onResponse called,
 * with the raw body kept in originData.
 */
package app.net;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;

import api.response.Response;
import app.logging.Logger;
import app.payload.Builder;
import app.callback.ErrorCallback;
import header.HeaderFactory;
import okhttp3.Call;
import okhttp3.Callback;
import app.codec.StringDecoder;

public class JsonRequest extends BaseRequest {
    public JsonRequest() {
    }

    public void post(final String url, HeaderFactory headerFactory, Builder property, final ErrorCallback callback) {
        enqueue(url, headerFactory, property, new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                if (callback != null) {
                    callback.onError(StringDecoder.decode(new byte[]{}, new byte[]{}) + url + StringDecoder.decode(new byte[]{}, new byte[]{}) + exception.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                // With no callback, the response is not read at all.
                if (callback == null) {
                    return;
                }
                String body = readBody(response);
                // The empty body is checked before the status, so an empty error response reports
                // the url rather than the status message.
                if (TextUtils.isEmpty(body)) {
                    callback.onError(StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
                    return;
                }
                Logger.logVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}) + response.code() + StringDecoder.decode(new byte[]{}, new byte[]{}) + url + StringDecoder.decode(new byte[]{}, new byte[]{}) + body);
                // Only exactly 200 passes; another 2xx such as 204 is reported as an error with
                // its status message.
                if (response.code() != 200) {
                    callback.onError(response.message());
                    return;
                }
                try {
                    Gson gson = new Gson();
                    Response wrapper = gson.fromJson(body, Response.class);
                    // Gson yields null for a body such as the JSON literal null.
                    if (wrapper == null) {
                        callback.onError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        return;
                    }
                    wrapper.originData = body;
                    // A parsed response with success false is reported using its own message.
                    if (!wrapper.success) {
                        callback.onError(wrapper.message);
                    } else {
                        callback.onResponse(wrapper);
                    }
                } catch (Exception exception) {
                    // Malformed JSON or a type mismatch lands here as an error carrying the
                    // localized message.
                    callback.onError(StringDecoder.decode(new byte[]{}, new byte[]{}) + exception.getLocalizedMessage());
                }
            }
        });
    }
}
