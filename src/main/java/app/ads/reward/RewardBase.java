/*
 * Holds the request gate and reward state that subclasses share, kept in atomics so SDK callbacks
 * and app-state events can update them from different threads.
 */
package app.ads.reward;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RewardBase {
    protected AtomicBoolean enabled = new AtomicBoolean(true);
    protected AtomicBoolean pending = new AtomicBoolean(false);
    protected AtomicInteger retryCount = new AtomicInteger(0);
    protected AtomicInteger lastReward = new AtomicInteger();
    protected String placementId;
    protected RewardListener listener;

    public RewardBase(final String placementId, final RewardListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * The first call returns true and closes the enabled gate; after that a call returns false
     * while pending is set, and otherwise counts up, returning true once retryCount reaches 30.
     */
    protected boolean shouldRequest() {
        if (this.enabled.get()) {
            this.enabled.set(false);
            return true;
        }
        if (this.pending.get()) {
            return false;
        }
        return this.retryCount.addAndGet(1) >= 30;
    }
}
