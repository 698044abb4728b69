/*
 * Stand-in for the Adjoe SDK's exception (io.adjoe.sdk is not served by any registry).
 */
package io.adjoe.sdk;

public class AdjoeException extends Exception {
    public AdjoeException(String message) {
        super(message);
    }
}
