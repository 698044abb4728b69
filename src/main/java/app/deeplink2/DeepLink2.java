package app.deeplink2;

import android.net.Uri;
import android.text.TextUtils;

/**
 * An in-app link: its action (the host) and the task key and id it carries (query "extra" and "payload")
 */
public class DeepLink2 {
    public static final String actionShare = "share";

    public String action;
    public String extra;
    public String payload;

    public static DeepLink2 parse(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getScheme()) || uri.isOpaque()) {
            return null;
        }
        DeepLink2 link = new DeepLink2();
        link.action = uri.getHost();
        link.extra = uri.getQueryParameter("extra");
        link.payload = uri.getQueryParameter("payload");
        return link;
    }

    public boolean isSupported() {
        return actionShare.equals(action);
    }
}
