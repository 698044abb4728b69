/*
 * Adapts the Adjoe SDK to the BaseHandler offerwall contract, using code 4 for setup outcomes and
 * code 5 for messages and listener events. initialize checks that the SDK is present and a title
 * is set, registers an Adjoe listener, and starts SDK initialization; its callbacks report success
 * or failure. canHandle asks Adjoe whether an offerwall can be shown and records the answer, and
 * openOfferwall launches the offerwall from the foreground activity. Open and close callbacks
 * forward to config and the weakly held listener and unregister or re-register the AdjoeRewardAd
 * helper, which is given this adapter as its RewardListener.
 */
package ads.adapters;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import io.adjoe.sdk.Adjoe;
import io.adjoe.sdk.AdjoeException;
import io.adjoe.sdk.AdjoeOfferwallListener;
import io.adjoe.sdk.AdjoeParams;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import ads.sdk.wrappers.AdjoeBridge;
import ads.sdk.wrappers.OfferwallReporter;
import app.ads.reward.AdjoeRewardAd;
import app.cache3.AppTracker;
import app.log2.EventReporter;
import app.logging.CallerInfo;
import app.logging.Logger;
import offerwall.OfferwallConfig;
import offerwall.OfferwallStateListener;
import sdk.core.BaseHandler;
import sdk.core.JsonBuilder;
import sdk.core.MessageCallback;
import sdk.core.ResultListener;
import sdk.core.StringCodec;
import app.ads.reward.RewardListener;

public class AdjoeOfferwall extends BaseHandler implements RewardListener {
    private static final String logTag = StringCodec.decode(new byte[]{}, new byte[]{});
    /**
     * Created only in initialize, once the SDK is present but not yet initialized and a title
     * exists; otherwise it stays null, which is why the open and close callbacks null-check it.
     */
    private AdjoeRewardAd helper;
    /**
     * Set from the component of the intent started in openOfferwall.
     */
    private String offerwallClassName = null;

    public AdjoeOfferwall(OfferwallConfig config, MessageCallback listener) {
        super(config, listener);
        // The config's listener is held weakly so this adapter does not keep it alive; each use
        // checks get() for null first.
        this.contextRef = new WeakReference<>(config.getListener());
    }

    /**
     * A fresh params object is built per call: userId goes into the UA channel field and placement
     * into the placement field.
     */
    private AdjoeParams buildParams(String userId, String placement) {
        return new AdjoeParams.Builder().setUaChannel(userId).setPlacement(placement).build();
    }

    @Override
    public void onReward(String transactionId, int amount) {
        Logger.logInfo(logTag, StringCodec.decode(new byte[]{}, new byte[]{}) + transactionId);
        deliverMessage(StringCodec.decode(new byte[]{}, new byte[]{}), JsonBuilder.buildStatusJson(5, ""));

        if (contextRef.get() != null) {
            contextRef.get().onRewardEarned(5, transactionId);
        }

        if (config != null) {
            config.onCredit(transactionId, amount);
        }
    }

    @Override
    public void initialize(Context context) {
        // The order matters: a missing SDK is an error, and an SDK that is already initialized
        // goes straight to the ready state without re-registering anything. Only after that are
        // the listener and its title validated.
        if (!AdjoeBridge.isSdkAvailable()) {
            dispatchError(4, StringCodec.decode(new byte[]{}, new byte[]{}));
            return;
        }

        if (AdjoeBridge.isInitialized()) {
            notifyState(4);
            return;
        }

        if (listener == null || TextUtils.isEmpty(listener.getTitle())) {
            dispatchError(4, StringCodec.decode(new byte[]{}, new byte[]{}));
        } else {
            // The helper and the Adjoe listener are set up before initialization starts, so they
            // are in place when the SDK calls back.
            helper = new AdjoeRewardAd(AppTracker.getApplication(), listener.getDescription(), this);
            Adjoe.setOfferwallListener(new AdjoeListener());
            AdjoeBridge.initialize(AppTracker.getApplication(), new ResultListener() {
                @Override
                public void onResult(String message) {
                    // On failure, a false flag is delivered first, then the SDK's message is
                    // dispatched as the error for code 4.
                    deliverMessage(StringCodec.decode(new byte[]{}, new byte[]{}), JsonBuilder.buildFlagJson(5, false));
                    dispatchError(4, message);
                }

                @Override
                public void onFinish() {
                    // Success mirrors failure: a true flag is delivered, followed by
                    // notifyState(4).
                    deliverMessage(StringCodec.decode(new byte[]{}, new byte[]{}), JsonBuilder.buildFlagJson(5, true));
                    notifyState(4);
                }
            }, listener.getTitle(), listener.getCategory());
        }
    }

    public void openOfferwall(String userId, String placement) {
        // Returns silently before initialization or when there is no foreground activity, so
        // callers get no callback in those cases.
        if (!AdjoeBridge.isInitialized()) {
            return;
        }

        Activity currentActivity = AppTracker.getCurrentActivity();
        if (currentActivity == null) {
            Logger.logWarn(logTag, StringCodec.decode(new byte[]{}, new byte[]{}));
            return;
        }

        try {
            // Event 14 is sent before the offerwall intent is built; each call gets its own,
            // equally built params.
            Adjoe.sendUserEvent(currentActivity, 14, null, buildParams(userId, placement));
            Intent intent = Adjoe.getOfferwallIntent(currentActivity, buildParams(userId, placement));
            offerwallClassName = intent.getComponent().getClassName();
            currentActivity.startActivity(intent);
            // The request is reported only after startActivity returns. An AdjoeException from any
            // earlier step skips the report and is logged and reported with the caller's file and
            // method.
            OfferwallReporter.reportRequest(StringCodec.decode(new byte[]{}, new byte[]{}), new HashMap<String, Object>() {
                {
                    put(StringCodec.decode(new byte[]{}, new byte[]{}), StringCodec.decode(new byte[]{}, new byte[]{}));
                    put(StringCodec.decode(new byte[]{}, new byte[]{}), placement);
                    put(StringCodec.decode(new byte[]{}, new byte[]{}), userId);
                }
            });
        } catch (AdjoeException e) {
            Log.e(logTag, StringCodec.decode(new byte[]{}, new byte[]{}) + e.getLocalizedMessage());
            EventReporter.reportDetails(null, e.toString(), CallerInfo.getCallerFileName(), CallerInfo.getCallerMethodName());
        }
    }

    @Override
    public boolean canHandle(String placement) {
        // Every outcome except a missing Application leaves a report keyed by placement: the
        // uninitialized case and both canShowOfferwall answers.
        if (!AdjoeBridge.isInitialized()) {
            OfferwallReporter.reportRequest(StringCodec.decode(new byte[]{}, new byte[]{}), placement, StringCodec.decode(new byte[]{}, new byte[]{}));
            return false;
        }

        Application application = AppTracker.getApplication();
        if (application == null) {
            return false;
        }

        boolean offerwall = Adjoe.canShowOfferwall(application);
        String status = offerwall ? StringCodec.decode(new byte[]{}, new byte[]{}) : StringCodec.decode(new byte[]{}, new byte[]{});
        OfferwallReporter.reportRequest(StringCodec.decode(new byte[]{}, new byte[]{}), placement, status);
        return offerwall;
    }

    private class AdjoeListener implements AdjoeOfferwallListener {
        @Override
        public void onOfferwallClosed(String offerwallId) {
            Log.d(StringCodec.decode(new byte[]{}, new byte[]{}), StringCodec.decode(new byte[]{}, new byte[]{}) + offerwallId);
            OfferwallReporter.reportRequest(StringCodec.decode(new byte[]{}, new byte[]{}), offerwallId, StringCodec.decode(new byte[]{}, new byte[]{}));

            if (config != null) {
                config.onOfferwallClosed(offerwallId);
            }

            if (contextRef.get() != null) {
                contextRef.get().onWarning(5, "");
            }

            if (helper != null) {
                helper.register();
            }
        }

        @Override
        public void onOfferwallOpened(String offerwallId) {
            Log.d(StringCodec.decode(new byte[]{}, new byte[]{}), StringCodec.decode(new byte[]{}, new byte[]{}) + offerwallId);
            OfferwallReporter.reportRequest(StringCodec.decode(new byte[]{}, new byte[]{}), offerwallId, StringCodec.decode(new byte[]{}, new byte[]{}));

            if (config != null) {
                config.onOfferwallOpened(offerwallId);
            }

            if (contextRef.get() != null) {
                contextRef.get().onNotice(5, "");
            }

            if (helper != null) {
                helper.unregister();
            }
        }
    }
}
