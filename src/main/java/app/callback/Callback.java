package app.callback;

import app.request2.ApiRequest;

/**
 * Hears the requests a plugin hands to the app.
 */
public interface Callback {
    void handle(ApiRequest apiRequest);
}
