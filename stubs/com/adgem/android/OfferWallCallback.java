/*
 * Stand-in for the AdGem offer wall callback (com.adgem:adgem-android is not served by any registry): the app's
 * callbacks implement none of its calls.
 */
package com.adgem.android;

public interface OfferWallCallback {
}
