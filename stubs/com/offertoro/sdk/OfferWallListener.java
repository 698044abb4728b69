/*
 * Stand-in for the OfferToro offer wall listener (com.offertoro.sdk is not served by any registry): the app's
 * listener implements none of its calls.
 */
package com.offertoro.sdk;

public interface OfferWallListener {
}
