/*
 * Stand-in for Twitter Kit's entry point (com.twitter.sdk.android is not served by any registry; sign-in services
 * are not rebuilt): it keeps the config it is started with.
 */
package com.twitter.sdk.android.core;

public class Twitter {
    private static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
