package app.webtrack;

import android.net.Uri;
import android.text.TextUtils;

import app.cache3.AppTracker;
import app.log.AppUtils;

/**
 * Opens the store page of an app that an ad page of the placement posId asks for.
 */
public class WebPageTracker {

    private final int posId;

    public WebPageTracker(int posId) {
        this.posId = posId;
    }

    public void openStore(String packageName, String referrer) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        String query = "id=" + Uri.encode(packageName);
        if (!TextUtils.isEmpty(referrer)) {
            query += "&referrer=" + Uri.encode(referrer);
        }
        AppUtils.logDebug("placement " + posId + " opens store " + query);
        if (!UrlIntents.openExternal(AppTracker.getApplication(), "market://details?" + query)) {
            UrlIntents.openExternal(AppTracker.getApplication(), "https://play.google.com/store/apps/details?" + query);
        }
    }
}
