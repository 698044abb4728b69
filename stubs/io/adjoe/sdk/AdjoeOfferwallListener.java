/*
 * Stand-in for the Adjoe SDK's offer wall listener (io.adjoe.sdk is not served by any registry).
 */
package io.adjoe.sdk;

public interface AdjoeOfferwallListener {
    void onOfferwallOpened(String type);

    void onOfferwallClosed(String type);
}
