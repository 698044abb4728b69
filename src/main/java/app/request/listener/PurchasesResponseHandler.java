/*
 * Adapts a billing purchases query to BillingManager. When the query answers, the result and
 * purchase list are passed unchanged, together with the sdkListener given at construction, to the
 * manager's onPurchasesResponse.
 */
package app.request.listener;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.inmobi.media.Y9;

import java.util.List;

import app.billing.BillingManager;

public final class PurchasesResponseHandler implements PurchasesResponseListener {

    public final Y9 sdkListener;
    public final BillingManager executor;

    public PurchasesResponseHandler(final Y9 sdkListener,
                                    final BillingManager executor) {
        this.sdkListener = sdkListener;
        this.executor = executor;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        executor.onPurchasesResponse(sdkListener, result, purchases);
    }

}
