package com.norrotor.play;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

import ads.AdView;
import app.config.AppConfig;
import app.main.MainFragment;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class StartTest {

    @Test
    public void startPutsMainFragmentIntoRootAndItsStartViewIntoContent() {
        ActivityController<MainActivity> controller = AppRunner.launch(new Intent(Intent.ACTION_MAIN));

        assertTrue(AppRunner.runUntil(() -> controller.get().findViewById(R.id.content) instanceof AdView, 5000));
        Fragment main = AppRunner.onMain(() -> controller.get().getSupportFragmentManager().findFragmentById(R.id.root));
        assertTrue(main instanceof MainFragment);

        // the fragment hears the boot only while started; what it then does leaves nothing on screen
        // (the tab container stops at a hidden colour), so the boot's listener set is read by reflection
        Set<?> bootListeners = ReflectionHelpers.getField(ReflectionHelpers.getField(AppConfig.getInstance(), "store"), "listeners");
        assertTrue(AppRunner.onMain(() -> bootListeners.contains(main)));
        AppRunner.onMain(() -> controller.pause().stop());
        assertFalse(AppRunner.onMain(() -> bootListeners.contains(main)));
        AppRunner.onMain(() -> controller.start().resume());
        assertTrue(AppRunner.onMain(() -> bootListeners.contains(main)));
    }
}
