/*
 * Stand-in for Firebase Dynamic Links' UTM parameters of a link (not in the served 18.0.0 SDK):
 * PendingLink makes one for its link data and reads nothing from it.
 */
package app.linkdata;

import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

public class BaseTask {

    public BaseTask(DynamicLinkData data) {
    }
}
