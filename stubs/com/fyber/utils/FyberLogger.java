/*
 * Stand-in for the Fyber SDK's logger (com.fyber:fyber-sdk is not served by any registry).
 */
package com.fyber.utils;

import android.util.Log;

public class FyberLogger {
    private static boolean enabled;

    public static void enableLogging(boolean enable) {
        enabled = enable;
    }

    public static void error(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }
}
