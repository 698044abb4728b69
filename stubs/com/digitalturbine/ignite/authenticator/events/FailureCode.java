/*
 * Stand-in for Digital Turbine Ignite's failure codes (com.digitalturbine.ignite, not served by any registry):
 * only the codes app.storage.EncryptedPrefs reports.
 */
package com.digitalturbine.ignite.authenticator.events;

public enum FailureCode {
    FAILED_EXTRACT_ENCRYPTED_DATA,
    FAILED_STORE_ENCRYPTED_DATA
}
