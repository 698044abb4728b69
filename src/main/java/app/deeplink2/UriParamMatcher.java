package app.deeplink2;

import android.net.Uri;

public class UriParamMatcher {

    /** Whether the uri is an in-app link the app knows */
    public static boolean matchesKnown(Uri uri) {
        DeepLink2 link = uri == null ? null : DeepLink2.parse(uri.toString());
        return link != null && link.isSupported();
    }
}
