/*
 * Stand-in for the Fyber SDK's ad server address (com.fyber:fyber-sdk is not served by any registry; ad services
 * are not rebuilt): there is no ad server, so there is no address.
 */
package com.fyber.utils;

public class FyberBaseUrlProvider {

    public static String getBaseUrl(String appId) {
        return null;
    }
}
