package app.selection;

import app.log.PrefsStore;

/**
 * The task group a web page picked last, kept in the app's preferences.
 */
public class MediaSelection {

    static final String KEY_SELECTED = "media_selection";

    public static void select(String key) {
        PrefsStore.getInstance().putString(KEY_SELECTED, key);
    }
}
