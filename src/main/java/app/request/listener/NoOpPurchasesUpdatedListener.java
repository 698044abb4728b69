package app.request.listener;

import com.android.billingclient.api.PurchasesUpdatedListener;

public final class NoOpPurchasesUpdatedListener implements PurchasesUpdatedListener {

    public static final NoOpPurchasesUpdatedListener instance = new NoOpPurchasesUpdatedListener();

    private NoOpPurchasesUpdatedListener() {}

}
