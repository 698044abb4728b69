package app.webtrack;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.log.AppUtils;

/**
 * Opens a URL in the app the system picks for it, outside the web view.
 */
public class UrlIntents {

    public static boolean openExternal(Context context, String url) {
        if (context == null || url == null || url.isEmpty()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            AppUtils.logDebug("no app for " + url + ": " + e);
            return false;
        }
    }
}
