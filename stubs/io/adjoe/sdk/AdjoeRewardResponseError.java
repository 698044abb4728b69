/*
 * Stand-in for the Adjoe SDK's reward error (io.adjoe.sdk is not served by any registry).
 */
package io.adjoe.sdk;

public class AdjoeRewardResponseError {
    private final Exception exception;

    public AdjoeRewardResponseError(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
