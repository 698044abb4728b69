/*
 * Stand-in for ironSource's offer wall settings (not served; see com.ironsource.mediationsdk.IronSource).
 */
package com.ironsource.adapters.supersonicads;

import java.util.Map;

public class SupersonicConfig {
    private static final SupersonicConfig configObj = new SupersonicConfig();

    public static SupersonicConfig getConfigObj() {
        return configObj;
    }

    public void setOfferwallCustomParams(Map<String, String> params) {
    }

    public void setClientSideCallbacks(boolean enabled) {
    }
}
