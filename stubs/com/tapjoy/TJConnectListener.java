/*
 * Stand-in for the Tapjoy connect listener (com.tapjoy:tapjoy-android-sdk is not served by any registry).
 */
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
