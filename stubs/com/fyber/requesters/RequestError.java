/*
 * Stand-in for the Fyber SDK's request errors (com.fyber:fyber-sdk is not served by any registry):
 * the errors the app's requester code reports.
 */
package com.fyber.requesters;

public enum RequestError {
    NULL_CONTEXT_REFERENCE("The context reference is null"),
    SERVICE_UNAVAILABLE("No ad server can be reached"),
    DEVICE_NOT_SUPPORTED("The device is not supported"),
    SDK_NOT_STARTED("The SDK is not started"),
    MISMATCH_CALLBACK_TYPE("The callback does not match the request");

    private final String description;

    RequestError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
