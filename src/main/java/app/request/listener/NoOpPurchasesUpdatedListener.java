/*
 * A purchase-update listener that ignores every result; the single shared object is exposed as
 * instance, and the private constructor keeps other instances from being made.
 */
package app.request.listener;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public final class NoOpPurchasesUpdatedListener implements PurchasesUpdatedListener {

    public static final NoOpPurchasesUpdatedListener instance = new NoOpPurchasesUpdatedListener();

    private NoOpPurchasesUpdatedListener() {}

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
    }

}
