/*
 * Wraps DynamicLinkData received for a link, filling in a click time from the system clock when
 * the data carries none, and exposes the link as a parsed Uri; a null data argument yields an
 * instance whose getLink always returns null.
 */
package app.dynamiclink;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

public class PendingLink {

    @Nullable
    private final DynamicLinkData linkData;

    @Nullable
    private final app.linkdata.BaseTask links;

    @KeepForSdk
    @VisibleForTesting
    public PendingLink(DynamicLinkData data) {
        if (data == null) {
            linkData = null;
            links = null;
        } else {
            // Stamp the click time if the link data does not carry one yet
            if (data.getClickTimestamp() == 0L) {
                data.zza(DefaultClock.getInstance().currentTimeMillis());
            }
            linkData = data;
            links = new app.linkdata.BaseTask(data);
        }
    }

    @Nullable
    public Uri getLink() {
        if (linkData == null) return null;
        // zzd supplies the link string; a null string gives a null Uri rather than a parse of
        // null.
        String link = linkData.zzd();
        return link == null ? null : Uri.parse(link);
    }
}
