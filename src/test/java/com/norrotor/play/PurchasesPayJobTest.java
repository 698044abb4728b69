package com.norrotor.play;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;

import com.norrotor.play.sdk.pay.BTPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;

import app.config.Callback;
import app.messaging.SdkFacade;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class PurchasesPayJobTest {

    @Test
    public void theHostsPayItemsGoThroughThePluginLayerToThePayPlugin() {
        Activity activity = AppRunner.launch(new Intent(Intent.ACTION_MAIN)).get();
        // the host hands the layer its pay items, as a caller of SdkFacade does
        Callback config = new Callback(null, null, Collections.singletonList("vip"), null, null);
        try {
            AppRunner.onMain(() -> SdkFacade.applyConfig(activity, config));
            fail("the pay plugin is looked up under a hidden id");
        } catch (ClassCastException expected) {
            // that id finds the attribution plugin: the pay setup stops there, before the store is asked,
            // so no purchases answer comes and the user stays unpaid
            assertTrue(expected.getMessage().contains(BTPay.class.getName()));
        }
    }
}
