/*
 * Stand-in for the Firebase Dynamic Links service (shut down; its SDK's lookup can't be had): reads the
 * link an Intent carries itself, either the link data Firebase puts in the Intent's extras or a long
 * dynamic link in its data (the deep link is its "link" query parameter). Any other Intent has no link.
 */
package app.dynamiclink;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

class LinkDataDynamicLinks extends DynamicLinks {
    static final String EXTRA_DYNAMIC_LINK_DATA = "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA";

    @NonNull
    @Override
    public Task<PendingLink> getDynamicLink(@Nullable Intent intent) {
        if (intent == null) {
            return Tasks.forResult(null);
        }
        DynamicLinkData data = SafeParcelableSerializer.deserializeFromIntentExtra(intent, EXTRA_DYNAMIC_LINK_DATA, DynamicLinkData.CREATOR);
        Uri uri = intent.getData();
        if (data == null && uri != null && uri.isHierarchical() && uri.getQueryParameter("link") != null) {
            data = new DynamicLinkData(uri.toString(), uri.getQueryParameter("link"), 0, 0L, null, null);
        }
        return Tasks.forResult(data == null ? null : new PendingLink(data));
    }
}
