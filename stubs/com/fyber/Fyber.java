/*
 * Stand-in for the Fyber SDK's entry point (com.fyber:fyber-sdk is not served by any registry; ad services are
 * not rebuilt). It keeps the app id, user id and security token it is started with; no ad server is contacted.
 */
package com.fyber;

import android.app.Activity;
import android.util.Log;

public class Fyber {
    private final String appId;
    private String userId;
    private String securityToken;

    private Fyber(String appId) {
        this.appId = appId;
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber(appId);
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
        Log.d("Fyber", "started for app " + appId + ", user " + userId
                + (securityToken == null || securityToken.isEmpty() ? "" : ", with token"));
    }
}
