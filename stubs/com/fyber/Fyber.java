/*
 * Stand-in for the Fyber SDK's entry point (com.fyber:fyber-sdk is not served by any registry; ad services are
 * not rebuilt). It is started once it has an app id; no ad server is contacted.
 * getConfigs() tells whether it was started and holds the executor requests run on (the calling thread).
 */
package com.fyber;

import android.app.Activity;
import android.text.TextUtils;

import java.util.concurrent.Executor;

public class Fyber {
    private static final Configs configs = new Configs();
    private final String appId;

    private Fyber(String appId) {
        this.appId = appId;
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber(appId);
    }

    public static Configs getConfigs() {
        return configs;
    }

    public Fyber withUserId(String userId) {
        return this;
    }

    public Fyber withSecurityToken(String securityToken) {
        return this;
    }

    public void start() {
        configs.started = !TextUtils.isEmpty(appId);
    }

    public static class Configs {
        public final Executor executor = Runnable::run;
        private boolean started;

        public boolean isStarted() {
            return started;
        }
    }
}
