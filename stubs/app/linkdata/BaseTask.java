package app.linkdata;

import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

/**
 * Stand-in for Firebase Dynamic Links' UTM parameters of a link (not in the served 18.0.0 SDK):
 * the utm_* query parameters of the link's deep link.
 */
public class BaseTask {
    private final Bundle utmParameters = new Bundle();

    public BaseTask(DynamicLinkData data) {
        String link = data.zzd();
        if (link == null) {
            return;
        }
        Uri uri = Uri.parse(link);
        for (String name : uri.getQueryParameterNames()) {
            if (name.startsWith("utm_")) {
                utmParameters.putString(name, uri.getQueryParameter(name));
            }
        }
    }
}
