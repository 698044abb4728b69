/*
 * Stand-in for the Adjoe SDK's init listener (io.adjoe.sdk is not served by any registry).
 */
package io.adjoe.sdk;

public interface AdjoeInitialisationListener {
    void onInitialisationFinished();

    void onInitialisationError(Exception e);
}
