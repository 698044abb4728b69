/*
 * Stand-in for the Adjoe SDK's entry point (io.adjoe.sdk is not served by any registry; ad services are not
 * rebuilt). It keeps its init state; the offer wall is opened by the Intent it hands out, and no
 * reward is ever earned here: the reward total stays 0 unless a test sets it with setRewardTotal.
 */
package io.adjoe.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class Adjoe {
    private static boolean initialized;
    private static int rewardTotal;

    public static void init(Context context, String appToken, Options options, AdjoeInitialisationListener listener) {
        if (context == null || TextUtils.isEmpty(appToken)) {
            listener.onInitialisationError(new AdjoeException("no context or app token"));
            return;
        }
        initialized = true;
        listener.onInitialisationFinished();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setOfferwallListener(AdjoeOfferwallListener listener) {
    }

    public static void sendUserEvent(Context context, int event, String value, AdjoeParams params) {
    }

    public static Intent getOfferwallIntent(Context context, AdjoeParams params) throws AdjoeNotInitializedException {
        if (!initialized) {
            throw new AdjoeNotInitializedException("Adjoe is not initialized");
        }
        return new Intent().setComponent(new ComponentName(context.getPackageName(), "io.adjoe.sdk.AdjoeActivity"));
    }

    public static boolean canShowOfferwall(Context context) {
        return initialized;
    }

    public static void requestRewards(Context context, AdjoeRewardListener listener) throws AdjoeNotInitializedException {
        if (!initialized) {
            throw new AdjoeNotInitializedException("Adjoe is not initialized");
        }
        listener.onUserReceivesReward(new AdjoeRewardResponse(rewardTotal));
    }

    /** Test hook: the user's reward total that the next reward request reports. */
    public static void setRewardTotal(int total) {
        rewardTotal = total;
    }

    public static class Options {

        public Options setUserId(String userId) {
            return this;
        }
    }
}
