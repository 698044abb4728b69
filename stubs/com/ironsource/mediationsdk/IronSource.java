/*
 * Stand-in for ironSource's offer wall API (com.ironsource.sdk:mediationsdk is not served; its served successor,
 * com.unity3d.ads-mediation:mediation-sdk, has no offer wall). Ad services are not rebuilt: no offer wall is ever
 * available.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

public class IronSource {

    public enum AD_UNIT {
        OFFERWALL
    }

    public static void init(Activity activity, String key, AD_UNIT... units) {
    }

    public static void setUserId(String id) {
    }

    public static void setLogListener(LogListener listener) {
    }

    public static void setOfferwallListener(OfferwallListener listener) {
    }

    public static boolean isOfferwallAvailable() {
        return false;
    }

    public static void showOfferwall() {
    }

    public static void showOfferwall(String placementName) {
    }
}
