/*
 * Stand-in for the Tapjoy placement listener (com.tapjoy:tapjoy-android-sdk is not served by any registry):
 * the app's listener implements none of its calls.
 */
package com.tapjoy;

public interface TJPlacementListener {
}
