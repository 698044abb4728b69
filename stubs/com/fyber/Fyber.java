/*
 * Stand-in for the Fyber SDK's entry point (com.fyber:fyber-sdk is not served by any registry; ad services are
 * not rebuilt). It keeps the app id, user id and security token it is started with; no ad server is contacted.
 * getConfigs() tells whether it was started and holds the executor requests run on (the calling thread).
 */
package com.fyber;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.Executor;

public class Fyber {
    private static final Configs configs = new Configs();
    private final String appId;
    private String userId;
    private String securityToken;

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
        this.userId = userId;
        return this;
    }

    public Fyber withSecurityToken(String securityToken) {
        this.securityToken = securityToken;
        return this;
    }

    public void start() {
        configs.started = !TextUtils.isEmpty(appId);
        Log.d("Fyber", "started for app " + appId + ", user " + userId
                + (securityToken == null || securityToken.isEmpty() ? "" : ", with token"));
    }

    public static class Configs {
        public final Executor executor = Runnable::run;
        private boolean started;

        public boolean isStarted() {
            return started;
        }
    }
}
