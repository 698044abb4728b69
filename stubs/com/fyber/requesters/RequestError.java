/*
 * Stand-in for the Fyber SDK's request errors (com.fyber:fyber-sdk is not served by any registry):
 * the errors the IntentRequester stand-in reports.
 */
package com.fyber.requesters;

public enum RequestError {
    NULL_CONTEXT_REFERENCE,
    SERVICE_UNAVAILABLE
}
