/*
 * Asks the Adjoe SDK for the user's reward total when the app comes back to the foreground, and
 * reports only increases over the last seen total to a RewardListener. After register(),
 * AppStateMonitor calls onStateChanged; RewardBase.shouldRequest decides whether that return
 * triggers a request, and resetAndRequest hands it to TaskExecutor. The SDK callbacks update
 * lastReward and clear pending, state inherited from RewardBase.
 */
package app.ads.reward;

import android.content.Context;

import io.adjoe.sdk.Adjoe;
import io.adjoe.sdk.AdjoeNotInitializedException;
import io.adjoe.sdk.AdjoeRewardListener;
import io.adjoe.sdk.AdjoeRewardResponse;
import io.adjoe.sdk.AdjoeRewardResponseError;

import app.cache3.TaskExecutor;
import app.idle.AppStateListener;
import app.idle.AppStateMonitor;
import app.logging.Logger;
import sdk.core.StringCodec;

/**
 * Requests Adjoe rewards when the app returns to the foreground.
 */

public class AdjoeRewardAd extends RewardBase implements AppStateListener {

    private Context context;

    private final String tag = StringCodec.decode(new byte[]{}, new byte[]{});

    public AdjoeRewardAd(final Context context, final String placementId, final RewardListener listener) {
        super(placementId, listener);
        this.context = context;
    }

    private void resetAndRequest() {
        this.retryCount.set(0);
        // Clearing retryCount restarts the count of foreground returns before the next periodic
        // request; the SDK call is handed to TaskExecutor rather than run inline.
        TaskExecutor.executeLarge(() -> this.requestRewards());
    }

    private void requestRewards() {
        try {
            Adjoe.requestRewards(this.context, new AdjoeRewardListener() {
                @Override
                public void onUserReceivesReward(AdjoeRewardResponse response) {
                    pending.set(false);
                    final int amount = response.getReward();
                    // A repeated total or a non-positive one carries no new reward and is dropped.
                    if (amount == lastReward.get() || amount <= 0) {
                        return;
                    }
                    // The first positive total, or one lower than the stored total, only becomes
                    // the new baseline: with lastReward 0, a total of 50 is stored without any
                    // callback.
                    if (lastReward.get() == 0 || amount < lastReward.get())
                    {
                        lastReward.set(amount);
                        return;
                    }
                    // Example: stored 50 and new total 80 give onReward(placementId, 30), and 80
                    // becomes the baseline.
                    final int rewardBalance = amount - lastReward.get();
                    lastReward.set(amount);
                    if (listener != null) {
                        listener.onReward(placementId, rewardBalance);
                    }
                }

                @Override
                public void onUserReceivesRewardError(AdjoeRewardResponseError e) {
                    pending.set(false);
                    final String empty = StringCodec.decode(new byte[]{}, new byte[]{});
                    String message = e == null || e.getException() == null ? empty : e.getException().getMessage();
                    Logger.logInfo(StringCodec.decode(new byte[]{}, new byte[]{}), StringCodec.decode(new byte[]{}, new byte[]{}) + message);
                    pending.set(false);
                }
            });
        } catch (AdjoeNotInitializedException e) {
            // The SDK was not initialized
            Logger.logInfo(tag, StringCodec.decode(new byte[]{}, new byte[]{}) + e);
            this.pending.set(false);
        }
    }

    @Override
    public void onStateChanged(final boolean inBackground) {
        if (inBackground) {
            return;
        }
        // Foreground returns that shouldRequest rejects are still counted in RewardBase but send
        // nothing.
        if (!this.shouldRequest()) {
            return;
        }
        this.resetAndRequest();
    }

    public void register() {
        AppStateMonitor.getInstance().addListener(this);
    }

    public void unregister() {
        AppStateMonitor.getInstance().removeListener(this);
    }
}
