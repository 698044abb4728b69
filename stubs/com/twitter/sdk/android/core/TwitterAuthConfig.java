/*
 * Stand-in for Twitter Kit's consumer key and secret (com.twitter.sdk.android is not served by any registry).
 */
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
