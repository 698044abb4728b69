package app.callback;

import app.request2.ApiRequest;

/**
 * Takes the requests that a plugin hands on to the app.
 */
public interface Callback {
    void dispatch(ApiRequest request);
}
