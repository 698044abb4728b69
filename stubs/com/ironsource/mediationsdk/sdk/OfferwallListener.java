/*
 * Stand-in for ironSource's offer wall listener (not served; see IronSource): the app's listener implements none
 * of its calls.
 */
package com.ironsource.mediationsdk.sdk;

public interface OfferwallListener {
}
