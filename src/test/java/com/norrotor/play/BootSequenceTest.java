package com.norrotor.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class BootSequenceTest {

    @Test
    public void bootRunsThroughTheConsentGateToTheAdSdkWait() {
        List<Integer> states = new CopyOnWriteArrayList<>();
        AppRunner.onMain(() -> AppConfig.getInstance().addListener((state, event) -> states.add(state)));

        AppRunner.launch(new Intent(Intent.ACTION_MAIN));

        assertTrue(AppRunner.runUntil(() -> states.contains(8), 10000));
        // 1 components, 2 ready, 3 consent, 5 component check, 7 ads, 8 waiting for the ad SDK
        assertEquals(Arrays.asList(0, 1, 2, 3, 5, 7, 8), states);
    }
}
