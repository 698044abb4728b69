package app.util;

import app.cache3.AppTracker;
import app.webtrack.UrlIntents;

/**
 * Opens a URL the web view does not load itself (a file to download) in the browser.
 */
public class UrlOpener {

    public static boolean open(String url) {
        return UrlIntents.openExternal(AppTracker.getApplication(), url);
    }
}
