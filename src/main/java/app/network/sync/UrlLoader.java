package app.network.sync;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.log.AppUtils;
import app.media.group.MediaGroup;
import app.referrer.client.InstallReferrerManager;

/**
 * Keeps, per media group, whether its page was opened and until when it counts
 */
public class UrlLoader {
    private static final Map<String, Entry> entries = new HashMap<>();

    private static class Entry {
        long loadedAt;
    }

    private static String keyOf(MediaGroup group) {
        return MediaGroup.joinWithSeparator(group.getKey(), group.getId());
    }

    /** Starts tracking a group as it is first stored */
    public static synchronized void register(MediaGroup group) {
        if (group == null || entries.containsKey(keyOf(group))) {
            return;
        }
        entries.put(keyOf(group), new Entry());
    }

    /** Records that the group's page was loaded */
    public static synchronized void load(String url, MediaGroup group) {
        if (group == null) {
            return;
        }
        Entry entry = entries.get(keyOf(group));
        if (entry == null) {
            entry = new Entry();
            entries.put(keyOf(group), entry);
        }
        entry.loadedAt = AppUtils.currentTimeMillis();
        AppUtils.logDebug("url loaded " + keyOf(group) + " " + url);
    }

    public static synchronized boolean isLoaded(MediaGroup group) {
        if (group == null) {
            return false;
        }
        Entry entry = entries.get(keyOf(group));
        return entry != null && entry.loadedAt > 0L;
    }

    /** The group's deadline (a stamp in seconds) has passed */
    public static boolean isExpired(MediaGroup group) {
        return group != null && group.getPages() > 0L && group.getLocalPathOrDefault() <= 0L;
    }

    /** Loaded and still inside its deadline */
    public static boolean isPending(MediaGroup group) {
        return isLoaded(group) && !isExpired(group);
    }

    public static synchronized void cancel(MediaGroup group) {
        if (group != null) {
            entries.remove(keyOf(group));
        }
    }

    /** The group's page link with its placeholders filled */
    public static String loadFor(String template, MediaGroup group) {
        if (TextUtils.isEmpty(template) || group == null) {
            return template;
        }
        return InstallReferrerManager.getInstance().fillTemplate(template, group.getKey(), group.getId());
    }
}
