package app.core;

/**
 * The host's push listener: it hears each push message that reaches the app, as JSON.
 */
public interface BaseHandler {
    void onPush(String message);
}
