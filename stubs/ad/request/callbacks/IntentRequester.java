/*
 * Stand-in for the Fyber SDK's intent requester (com.fyber:fyber-sdk is not served by any registry; the app's
 * sources hold its callbacks under ad.request.callbacks). Ad services are not rebuilt: no ad server is reached
 * here, so every request ends in the callback's onError.
 */
package ad.request.callbacks;

import android.content.Context;

import com.fyber.requesters.RequestError;

import java.util.HashMap;
import java.util.Map;

public class IntentRequester {
    private final IntentCallback callback;
    private final Map<String, String> parameters = new HashMap<>();

    private IntentRequester(IntentCallback callback) {
        this.callback = callback;
    }

    public static IntentRequester create(IntentCallback callback) {
        return new IntentRequester(callback);
    }

    public IntentRequester addParameter(String key, String value) {
        parameters.put(key, value);
        return this;
    }

    public void request(Context context) {
        callback.onError(context == null ? RequestError.NULL_CONTEXT_REFERENCE : RequestError.SERVICE_UNAVAILABLE);
    }
}
