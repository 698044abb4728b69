/*
 * Stand-in for the AdGem SDK (com.adgem:adgem-android is not served by any registry; ad services are not rebuilt):
 * the offer wall is never loaded here, so it is never ready to show.
 */
package com.adgem.android;

import android.app.Activity;

public class AdGem {
    private static final AdGem instance = new AdGem();

    public static AdGem get() {
        return instance;
    }

    public void registerOfferWallCallback(OfferWallCallback callback) {
    }

    public boolean isOfferWallReady() {
        return false;
    }

    public void showOfferWall(Activity activity) {
    }

    public void setPlayerMetaData(PlayerMetadata metadata) {
    }
}
