/*
 * Stand-in for ironSource's offer wall API (com.ironsource.sdk:mediationsdk is not served; its served successor,
 * com.unity3d.ads-mediation:mediation-sdk, has no offer wall). Ad services are not rebuilt: init records the app
 * key and no offer wall is ever available.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

public class IronSource {
    private static String appKey;
    private static String userId;
    private static OfferwallListener offerwallListener;
    private static LogListener logListener;

    public enum AD_UNIT {
        OFFERWALL
    }

    public static void init(Activity activity, String key, AD_UNIT... units) {
        appKey = key;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setLogListener(LogListener listener) {
        logListener = listener;
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    public static boolean isOfferwallAvailable() {
        return false;
    }

    public static void showOfferwall() {
    }

    public static void showOfferwall(String placementName) {
    }
}
