/*
 * Stand-in for the Fyber SDK's logger switch (com.fyber:fyber-sdk is not served by any registry).
 */
package com.fyber.utils;

public class FyberLogger {
    private static boolean enabled;

    public static void enableLogging(boolean enable) {
        enabled = enable;
    }
}
