package adapter;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.blankj.utilcode.util.ActivityUtils;

import java.util.List;

import app.settings.Settings2;
import app.strings.Strings;
import offerwall.adapter.AbstractOfferwallAdapter;
import offerwall.adapter.OfferwallListener2;

public class MaxRewardedAdapter extends AbstractOfferwallAdapter implements MaxRewardedAdListener {

    private MaxRewardedAd rewardedAd;

    public MaxRewardedAdapter() {
        super(10);
    }

    @Override
    public void beginSession(String pString) {
        super.beginSession(pString);
        // Requires a successful initialize first, because rewardedAd stays null when initialize
        // fails or is never called.
        rewardedAd.showAd(placementId, appKey);
    }

    @Override
    public boolean isReady() {
        return rewardedAd != null && rewardedAd.isReady();
    }

    @Override
    public synchronized void initialize(String pAppKey, String pVendor, String pSubVendor, OfferwallListener2 pListener) {
        super.initialize(pAppKey, pVendor, pSubVendor, pListener);

        try {
            List<String> lIds = Settings2.getInstance().getCredentials().getPlacementIds();
            // With no placement ids, rewardedAd stays null, so isReady returns false.
            if(lIds.isEmpty()) {
                listener.onInitFailed(Strings.get("", ""));
            }
            else {
                rewardedAd = MaxRewardedAd.getInstance(lIds.get(0), ActivityUtils.getTopActivity());
                rewardedAd.setListener(MaxRewardedAdapter.this);
                rewardedAd.loadAd();

                // Success is reported as soon as loading starts, not when it finishes, because
                // onAdLoaded does nothing. Callers should check isReady before showing.
                listener.onInitSuccess();
            }
        }
        catch (Exception e) {
            // Any exception here, such as a null id list or an SDK error, is reported as an init
            // failure with its message.
            listener.onInitFailed(e.getMessage());
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        listener.onOfferwallVisibilityChanged(true, null);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        listener.onOfferwallClosed();
        // Reloading after each close keeps an ad ready for the next session.
        rewardedAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String p1, MaxError p2) {
        // A load failure is reported as the offerwall not being visible, with the SDK error
        // message.
        listener.onOfferwallVisibilityChanged(false, p2.getMessage());
    }

    @Override
    public void onAdDisplayFailed(MaxAd p1, MaxError p2) {
        listener.onOfferwallVisibilityChanged(false, p2.getMessage());
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        listener.onOfferwallFailed();
    }
}
