package app.callback;

/**
 * Tells how the core plugin's start went.
 */
public interface CacheCallback {
    void onSuccess(int status);

    void onError(String error);
}
