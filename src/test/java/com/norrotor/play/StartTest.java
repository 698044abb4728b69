package com.norrotor.play;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import ads.AdView;
import app.main.MainFragment;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class StartTest {

    @Test
    public void startPutsMainFragmentIntoRootAndItsStartViewIntoContent() {
        ActivityController<MainActivity> controller = AppRunner.launch(new Intent(Intent.ACTION_MAIN));

        assertTrue(AppRunner.runUntil(() -> controller.get().findViewById(R.id.content) instanceof AdView, 5000));
        assertTrue(AppRunner.onMain(() -> controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.root) instanceof MainFragment));
    }
}
