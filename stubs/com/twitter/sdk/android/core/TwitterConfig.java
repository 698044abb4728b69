/*
 * Stand-in for Twitter Kit's config (com.twitter.sdk.android is not served by any registry).
 */
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {
    public final Context context;
    public final TwitterAuthConfig authConfig;

    private TwitterConfig(Builder builder) {
        context = builder.context;
        authConfig = builder.authConfig;
    }

    public static class Builder {
        private final Context context;
        private TwitterAuthConfig authConfig;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(this);
        }
    }
}
