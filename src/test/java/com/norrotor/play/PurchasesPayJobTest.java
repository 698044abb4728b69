package com.norrotor.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.norrotor.play.sdk.pay.BTPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.billing.BillingManager;
import app.request.listener.PurchasesResponseHandler;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class PurchasesPayJobTest {

    @Test
    public void thePayPluginAsksTheStoreAndTheUserIsUnpaidUntilAPurchaseOfAPayItemComesBack() throws Exception {
        Activity activity = AppRunner.launch(new Intent(Intent.ACTION_MAIN)).get();
        List<String> answers = new CopyOnWriteArrayList<>();
        BTPay pay = new BTPay();
        pay.setListener(request -> answers.add(request.url + " " + request.method));
        List<Object> items = Collections.singletonList("vip");

        AppRunner.onMain(() -> pay.setup(activity, items));
        // no store app here: the billing service can't be bound
        assertTrue(AppRunner.runUntil(() -> !answers.isEmpty(), 5000));
        assertEquals("purchases unpaid", answers.get(0));

        // the test's own call: the store answers with purchases
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        PurchasesResponseHandler handler = new PurchasesResponseHandler(pay, new BillingManager(activity, items));
        handler.onQueryPurchasesResponse(ok, Arrays.asList(
                new Purchase("{\"productId\":\"other\",\"purchaseState\":0}", ""),
                new Purchase("{\"productId\":\"vip\",\"purchaseState\":4}", "")));
        handler.onQueryPurchasesResponse(ok, Collections.singletonList(
                new Purchase("{\"productId\":\"vip\",\"purchaseState\":0}", "")));
        BillingResult failed = BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE).build();
        handler.onQueryPurchasesResponse(failed, Collections.singletonList(
                new Purchase("{\"productId\":\"vip\",\"purchaseState\":0}", "")));
        // another product or a pending one is not paid; a bought pay item is; a failed answer is not
        assertEquals(Arrays.asList("purchases unpaid", "purchases unpaid", "purchases paid", "purchases unpaid"),
                answers);
    }
}
