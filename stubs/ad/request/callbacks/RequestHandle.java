/*
 * Stand-in for the Fyber SDK's offer wall requester (com.fyber:fyber-sdk is not served by any registry; the app's
 * sources hold its base, RequestBuilder). Ad services are not rebuilt: no ad server is reached, so a request that
 * passes RequestBuilder's checks ends in the callback's onError.
 */
package ad.request.callbacks;

import android.content.Context;

import com.fyber.requesters.RequestError;

import ad.request.model.CallbackSpec;
import ad.request.model.RequestParams;

public class RequestHandle extends RequestBuilder<RequestHandle> {

    private RequestHandle(IntentCallback callback) {
        super(callback);
    }

    public static RequestHandle create(IntentCallback callback) {
        return new RequestHandle(callback);
    }

    @Override
    public void prepare() {
    }

    @Override
    public CallbackSpec createSpec() {
        return new CallbackSpec(IntentCallback.class);
    }

    @Override
    public void load(Context context, RequestParams params) {
        spec.reportError(RequestError.SERVICE_UNAVAILABLE);
    }

    @Override
    public RequestHandle self() {
        return this;
    }
}
