package app.callback;

import api.response.Response;

/**
 * Hears the end of a posted request: the server's reply, or what went wrong.
 */
public interface ErrorCallback {
    void onError(String message);

    void onResponse(Response response);
}
