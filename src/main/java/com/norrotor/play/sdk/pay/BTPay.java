package com.norrotor.play.sdk.pay;

import android.app.Activity;

import com.inmobi.media.Y9;

import java.util.List;

import app.billing.BillingManager;
import app.callback.Callback;
import app.plugin.BasePlugin;
import app.request2.ApiRequest;

/**
 * The pay plugin: set up with the pay items, it asks the store whether the user bought one and hands the
 * answer on to the app as a "purchases" request ("paid" or "unpaid").
 */
public class BTPay extends BasePlugin implements Y9 {

    public void setup(Activity activity, List<Object> items) {
        new BillingManager(activity, items).queryPurchases(this);
    }

    @Override
    public void onPurchasesChecked(boolean paid) {
        Callback listener = listenerRef.get();
        if (listener == null) {
            return;
        }
        listener.dispatch(new ApiRequest.Builder()
                .setUrl("purchases")
                .setScopes(new String[]{})
                .setMethod(paid ? "paid" : "unpaid")
                .build());
    }
}
