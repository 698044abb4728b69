package com.norrotor.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ConsentQuitTest {

    @Test
    public void quitLeavesTheBootWaitingUntilTheAppLeavesTheForeground() {
        // no consent stored yet (the setting's name and values are hidden, "")
        RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).edit().putString("", "asked").commit();
        List<Integer> states = new CopyOnWriteArrayList<>();
        AppRunner.onMain(() -> AppConfig.getInstance().addListener((state, event) -> states.add(state)));
        ActivityController<MainActivity> controller = AppRunner.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(AppRunner.runUntil(() -> ShownDialogs.showing() != null
                && ShownDialogs.showing().findViewById(R.id.btn_quit) != null, 8000));
        Dialog policy = AppRunner.onMain(ShownDialogs::showing);

        ShownDialogs.click(policy, R.id.btn_quit);
        assertTrue(AppRunner.runUntil(() -> shadowOf(controller.get()).isTaskMovedToBack(), 3000));
        AppRunner.run(1000);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), states);

        // the app leaves the foreground and comes back: the boot is at the consent state again, the policy on screen
        AppRunner.onMain(() -> controller.pause().stop());
        assertTrue(AppRunner.runUntil(() -> states.size() > 5, 3000));
        AppRunner.onMain(() -> controller.start().resume());
        assertEquals(Arrays.asList(3, 4, 3), new ArrayList<>(states).subList(3, 6));
        assertTrue(AppRunner.onMain(() -> ShownDialogs.showing() == policy));
    }
}
