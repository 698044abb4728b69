/*
 * Stand-in for the Fyber SDK's callback holder (com.fyber:fyber-sdk is not served by any registry; the app's
 * sources hold its requester base as ad.request.callbacks.RequestBuilder): the bound callback, the callback
 * types a request accepts, and the error report to the callback.
 */
package ad.request.model;

import com.fyber.requesters.RequestError;

import java.util.Arrays;
import java.util.List;

import ad.request.callbacks.ErrorCallback;

public class CallbackSpec {
    public final List<Class<?>> callbackTypes;
    public ErrorCallback callback;

    public CallbackSpec(Class<?>... callbackTypes) {
        this.callbackTypes = Arrays.asList(callbackTypes);
    }

    public CallbackSpec bind(ErrorCallback callback) {
        this.callback = callback;
        return this;
    }

    public void reportError(RequestError error) {
        if (callback != null) {
            callback.onError(error);
        }
    }
}
