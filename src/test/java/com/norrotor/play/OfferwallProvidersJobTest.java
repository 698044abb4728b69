package com.norrotor.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import offerwall.OfferwallConfig;
import offerwall.OfferwallStateListener;
import sdk.core.ServiceBridge;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class OfferwallProvidersJobTest {

    @Test
    public void eachProviderLoadsThroughTheBridgeAndReportsBackToItsListener() {
        Activity activity = AppRunner.launch(new Intent(Intent.ACTION_MAIN)).get();
        List<String> events = new CopyOnWriteArrayList<>();
        OfferwallStateListener listener = new OfferwallStateListener() {
            @Override public void onOfferwallClosed(String name) { events.add("closed " + name); }
            @Override public void onOfferwallOpened(String name) { events.add("opened " + name); }
            // the SDK layer's naming: onReward is an init failure, onPoints an init success, onCredit a reward
            @Override public void onReward(int status, String message) { events.add("failed " + status + " " + message); }
            @Override public void onCredit(String currency, int amount) { events.add("credit " + amount); }
            @Override public void onPoints(int status) { events.add("ready " + status); }
        };
        ServiceBridge bridge = new ServiceBridge();
        // IronSource 2, Adjoe 4, Tapjoy 5, Fyber 7, AdGem 11, OfferToro 12, and a status no provider has
        List<Integer> statuses = Arrays.asList(2, 4, 5, 7, 11, 12, 9);
        AppRunner.onMain(() -> {
            for (int status : statuses) {
                bridge.init(activity, new OfferwallConfig.Builder().setStatus(status).setTitle("key")
                        .setCategory("user").build(), listener);
            }
        });
        // each SDK is looked up by a hidden class name (Class.forName("")), so none is there and each provider
        // says so (its message hidden, ""); the status without a provider is refused by the manager with its number
        assertEquals(Arrays.asList("failed 2 ", "failed 4 ", "failed 5 ", "failed 7 ", "failed 11 ", "failed 12 ",
                "failed 9 9"), events);

        // the actions that check and open a wall (IronSource 3, Adjoe 5, Tapjoy 6, Fyber 8, AdGem 13, OfferToro 16)
        AppRunner.onMain(() -> {
            for (int action : new int[]{3, 5, 6, 8, 13, 16}) {
                assertFalse(bridge.isEnabled(action, "wall"));
                bridge.report(action, "user", "wall", "wall");
            }
        });
        assertNull(Shadows.shadowOf(activity.getApplication()).getNextStartedActivity());
        assertEquals(7, events.size());
        assertTrue(events.stream().allMatch(e -> e.startsWith("failed ")));
    }
}
