/*
 * Stand-in for the Adjoe SDK's reward listener (io.adjoe.sdk is not served by any registry).
 */
package io.adjoe.sdk;

public interface AdjoeRewardListener {
    void onUserReceivesReward(AdjoeRewardResponse response);

    void onUserReceivesRewardError(AdjoeRewardResponseError error);
}
