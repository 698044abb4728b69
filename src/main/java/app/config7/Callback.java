package app.config7;

/**
 * Hears that RemoteConfig has parsed the remote config.
 */
public interface Callback {
    void onComplete(boolean success);
}
