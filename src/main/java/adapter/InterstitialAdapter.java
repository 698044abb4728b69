/*
 * Offerwall adapter with type code 3 that starts only when a stored credential token, a non-empty
 * app key and sub-vendor exist and the inherited state is below 1. It then loads an ad whose
 * config carries the token as title and the app key as category. Readiness comes from
 * PluginFacade.
 */
package adapter;

import android.text.TextUtils;

import app.messaging.PluginFacade;
import app.settings.Settings2;
import offerwall.adapter.AbstractOfferwallAdapter;
import offerwall.adapter.OfferwallListener2;
import offerwall.OfferwallConfig;

public class InterstitialAdapter extends AbstractOfferwallAdapter {

    public InterstitialAdapter() {
        super(3);
    }

    @Override
    public void beginSession(String pString) {
        super.beginSession(pString);
        PluginFacade.logInfo(null, null);
    }

    @Override
    public void initialize(String pAppKey, String pVendor, String pSubVendor, OfferwallListener2 pListener) {
        String lToken = Settings2.getInstance().getCredentials().getToken();
        // If any check fails, nothing runs and the listener is never called. The state check stops
        // a second initialize from loading again.
        if((lToken != null && !lToken.isEmpty())
                && (!TextUtils.isEmpty(pAppKey))
                && (pSubVendor != null && !pSubVendor.isEmpty())
                && (getState() < 1)) {
            super.initialize(pAppKey, pVendor, pSubVendor, pListener);
            loadAd(new OfferwallConfig.Builder().setStatus(4)
                    .setTitle(lToken)
                    .setCategory(pAppKey)
                    .build());
        }
    }

    @Override
    public boolean isReady() {
        return PluginFacade.isReady();
    }
}
