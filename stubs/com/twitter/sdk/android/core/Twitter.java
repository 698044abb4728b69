/*
 * Stand-in for Twitter Kit's entry point (com.twitter.sdk.android is not served by any registry; sign-in services
 * are not rebuilt): starting it does nothing.
 */
package com.twitter.sdk.android.core;

public class Twitter {

    public static void initialize(TwitterConfig twitterConfig) {
    }
}
