package app.request.listener;

import com.android.billingclient.api.PurchasesResponseListener;
import com.inmobi.media.Y9;

import app.billing.BillingManager;

public final class PurchasesResponseHandler implements PurchasesResponseListener {

    public final Y9 sdkListener;
    public final BillingManager executor;

    public PurchasesResponseHandler(final Y9 sdkListener,
                                    final BillingManager executor) {
        this.sdkListener = sdkListener;
        this.executor = executor;
    }

}
