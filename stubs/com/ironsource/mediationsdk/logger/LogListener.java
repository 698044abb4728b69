/*
 * Stand-in for ironSource's log listener (not served; see IronSource): the app's listener implements none of its
 * calls.
 */
package com.ironsource.mediationsdk.logger;

public interface LogListener {
}
