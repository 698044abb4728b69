package app.callback;

import api.response.Response;

/**
 * Hears the end of a server call: its parsed reply or why it failed.
 */
public interface ErrorCallback {
    void onError(String message);

    void onResponse(Response response);
}
