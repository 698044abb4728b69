/*
 * Offerwall adapter with type code 6 backed by the AdRequester singleton. initialize registers
 * this object as a listener and requests an ad with the stored app key, the stored app id and the
 * given app key. The result comes back through onResult, and hasResult decides readiness.
 */
package adapter;

import app.messages.CodeCallback;
import app.fyber.AdRequester;
import app.settings.Settings2;
import offerwall.adapter.AbstractOfferwallAdapter;
import offerwall.adapter.OfferwallListener2;

public class RewardedAdapter extends AbstractOfferwallAdapter implements CodeCallback {

    public RewardedAdapter() {
        super(6);
    }

    @Override
    public void onResult(int pCode, String pMsg) {
        if(listener == null) return;
        // Code 3 moves the state to 2 and reports success. Code 2 moves it to -1 and reports
        // failure. Other codes are ignored, and the listener is notified only when changeState
        // returns true.
        if(pCode == 3) {
            if(changeState(2)) listener.onInitSuccess();
        }
        else if(pCode == 2) {
            if(changeState(-1)) listener.onInitFailed(pMsg);
        }

    }

    @Override
    public void beginSession(String pString) {
        super.beginSession(pString);
        AdRequester.getInstance().openResult();
    }

    @Override
    public void initialize(String pAppKey, String pVendor, String pSubVendor, OfferwallListener2 pListener) {
        String lAppId = Settings2.getInstance().getCredentials().getAppId();
        String lAppKey = Settings2.getInstance().getCredentials().getAppKey();
        if((lAppId != null && !lAppId.isEmpty()) &&
                (lAppKey != null && !lAppKey.isEmpty()) &&
                (pAppKey != null && !pAppKey.isEmpty()) &&
                (pSubVendor != null && !pSubVendor.isEmpty()) &&
                (getState() < 1)) {
            super.initialize(pAppKey, pVendor, pSubVendor, pListener);
            // The listener is added before the request so that a result arriving at once still
            // reaches onResult.
            AdRequester.getInstance().addListener(this);

            AdRequester.getInstance().requestAd(lAppKey, lAppId, pAppKey);
        }
    }

    @Override
    public boolean isReady() {
        return AdRequester.getInstance().hasResult();
    }
}
