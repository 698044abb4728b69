/*
 * Stand-in for Digital Turbine Ignite's event tracker (com.digitalturbine.ignite, not served by any registry;
 * its reporting service is not rebuilt): an event is written to the log.
 */
package com.digitalturbine.ignite.authenticator.events;

import android.util.Log;

public class EventTracker {

    public static void track(EventType type, Object details) {
        Log.w("EventTracker", type + ": " + details);
    }
}
