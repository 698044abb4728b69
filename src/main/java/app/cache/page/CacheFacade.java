package app.cache.page;

import app.log.PrefsStore;

// Keeps the device's push (FCM) token.
public class CacheFacade {
    public static final String KEY_PUSH_TOKEN = "push_token";

    public static void setCachePath(String token) {
        PrefsStore.getInstance().putString(KEY_PUSH_TOKEN, token);
    }
}
