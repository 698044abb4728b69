package app.billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.inmobi.media.Y9;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.request.listener.NoOpPurchasesUpdatedListener;
import app.request.listener.PurchasesResponseHandler;

/**
 * Asks the store's billing service for the user's purchases and tells the listener whether one of the
 * pay items is bought. Without an answer from the store the user counts as unpaid.
 */
public class BillingManager {
    private final BillingClient client;
    private final List<String> productIds = new ArrayList<>();

    public BillingManager(Context context, List<?> items) {
        client = BillingClient.newBuilder(context)
                .setListener(NoOpPurchasesUpdatedListener.instance)
                .enablePendingPurchases()
                .build();
        if (items != null) {
            for (Object item : items) {
                productIds.add(String.valueOf(item));
            }
        }
    }

    public void queryPurchases(Y9 listener) {
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    onPurchasesResponse(listener, result, Collections.emptyList());
                    return;
                }
                client.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.ProductType.INAPP).build(),
                        new PurchasesResponseHandler(listener, BillingManager.this));
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public void onPurchasesResponse(Y9 listener, BillingResult result, List<Purchase> purchases) {
        boolean paid = false;
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && !Collections.disjoint(purchase.getProducts(), productIds)) {
                    paid = true;
                }
            }
        }
        if (listener != null) {
            listener.onPurchasesChecked(paid);
        }
    }
}
