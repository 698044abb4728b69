/*
 * Receives the reward increase computed for a placement.
 */
package app.ads.reward;

public interface RewardListener {
    void onReward(final String placementId, final int amount);
}
