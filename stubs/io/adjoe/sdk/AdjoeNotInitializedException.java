/*
 * Stand-in for the Adjoe SDK's not-initialized exception (io.adjoe.sdk is not served by any registry).
 */
package io.adjoe.sdk;

public class AdjoeNotInitializedException extends AdjoeException {
    public AdjoeNotInitializedException(String message) {
        super(message);
    }
}
