/*
 * Stand-in for the Adjoe SDK's reward answer (io.adjoe.sdk is not served by any registry): the user's reward total.
 */
package io.adjoe.sdk;

public class AdjoeRewardResponse {
    private final int reward;

    public AdjoeRewardResponse(int reward) {
        this.reward = reward;
    }

    public int getReward() {
        return reward;
    }
}
