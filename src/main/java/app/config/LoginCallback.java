package app.config;

/**
 * Tells the host how the plugin layer's start went.
 */
public interface LoginCallback {
    void onSuccess(int status);

    void onError(String error);
}
