/*
 * Stand-in for the OfferToro SDK (com.offertoro.sdk is not served by any registry; ad services are not rebuilt):
 * it keeps the config it is given and is initialized once it has an app id and secret key.
 */
package com.offertoro.sdk;

import android.app.Activity;
import android.text.TextUtils;

public class OfferWall {
    private static final OfferWall instance = new OfferWall();
    private String appId;
    private String secretKey;

    public static OfferWall getInstance() {
        return instance;
    }

    public void setOfferWallListener(OfferWallListener listener) {
    }

    public void setConfig(String appId, String secretKey, String userId, String packageName) {
        this.appId = appId;
        this.secretKey = secretKey;
    }

    public boolean isInitialized() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(secretKey);
    }

    public void showOfferWall(Activity activity) {
    }
}
