/*
 * Stand-in for the Tapjoy SDK's entry point (com.tapjoy:tapjoy-android-sdk is not served by any registry; ad
 * services are not rebuilt). connect() succeeds for a given SDK key; placements never receive content here.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.Hashtable;

public class Tapjoy {
    private static boolean connected;

    public static boolean connect(Context context, String sdkKey, Hashtable<String, String> flags, TJConnectListener listener) {
        connected = context != null && !TextUtils.isEmpty(sdkKey);
        if (connected) {
            listener.onConnectSuccess();
        } else {
            listener.onConnectFailure();
        }
        return connected;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setDebugEnabled(boolean enabled) {
    }

    public static void setActivity(Activity current) {
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(name, listener);
    }

    public static void endSession() {
    }
}
