/*
 * Stand-in for Digital Turbine Ignite's event types (com.digitalturbine.ignite, not served by any registry):
 * only the type app.storage.EncryptedPrefs reports.
 */
package com.digitalturbine.ignite.authenticator.events;

public enum EventType {
    ENCRYPTION_EXCEPTION
}
