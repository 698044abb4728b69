package app.callback;

import app.request2.ApiRequest;

/**
 * Hears the requests that the SDK parts (push, attribution, web messages) hand to their host.
 */
public interface Callback {
    void dispatch(ApiRequest request);
}
