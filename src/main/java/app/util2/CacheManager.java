package app.util2;

import java.util.HashMap;
import java.util.Map;

import app.api.Analytics;
import app.media.group.MediaGroup;

/**
 * Impressions of the earn list's task cards: a card shown counts from the time it came into view
 * until it goes out of view (or the list scrolls), then it is reported with that time; clicks are
 * reported at once. While the list scrolls, cards coming into view are not counted.
 */
public class CacheManager {

    private static final Map<String, Long> shown = new HashMap<>();
    private static boolean enabled = true;

    public static synchronized void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static synchronized void showRequest(MediaGroup task) {
        if (!enabled || task == null || shown.containsKey(task.getUrl())) {
            return;
        }
        shown.put(task.getUrl(), System.currentTimeMillis());
    }

    public static synchronized void hideRequest(MediaGroup task) {
        if (task == null) {
            return;
        }
        Long since = shown.remove(task.getUrl());
        if (since != null) {
            reportShown(task.getUrl(), since);
        }
    }

    public static synchronized void flush() {
        for (Map.Entry<String, Long> entry : shown.entrySet()) {
            reportShown(entry.getKey(), entry.getValue());
        }
        shown.clear();
    }

    public static void reportSent(MediaGroup task) {
        if (task != null) {
            Analytics.track("task", "click", task.getUrl(), null);
        }
    }

    private static void reportShown(String url, long since) {
        Analytics.track("task", "show", url, System.currentTimeMillis() - since);
    }
}
