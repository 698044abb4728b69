package app.callback;

import app.request2.ApiRequest;

/**
 * The plugin host's listener: a plugin hands its requests to the app through it (called as
 * dispatch and as handle).
 */
public interface Callback {
    void dispatch(ApiRequest request);

    default void handle(ApiRequest request) {
        dispatch(request);
    }
}
