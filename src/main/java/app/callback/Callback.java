package app.callback;

import app.request2.ApiRequest;

/**
 * The plugin host's listener: a plugin hands its requests to the app through it.
 */
public interface Callback {
    void dispatch(ApiRequest request);
}
