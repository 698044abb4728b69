package com.norrotor.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.lifecycle.ActivityTracker;
import app.lifecycle.PageStack;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class LifecycleTest {

    @Test
    public void listenersHearBackgroundAndForegroundAndTheStackHoldsTheActivity() {
        ActivityController<MainActivity> controller = AppRunner.launch(new Intent(Intent.ACTION_MAIN));
        assertSame(controller.get(), AppRunner.onMain(() -> PageStack.getInstance().getTopActivity()));

        List<Integer> levels = new CopyOnWriteArrayList<>();
        AppRunner.onMain(() -> ActivityTracker.getInstance().addCountListener(levels::add));
        AppRunner.onMain(() -> controller.pause().stop());
        assertTrue(AppRunner.runUntil(() -> levels.size() == 2, 2000));
        AppRunner.onMain(() -> controller.start().resume());
        assertTrue(AppRunner.runUntil(() -> levels.size() == 3, 2000));

        // started (idle level), all stopped (active level), started again
        assertEquals(Arrays.asList(ActivityTracker.LEVEL_IDLE, ActivityTracker.LEVEL_ACTIVE,
                ActivityTracker.LEVEL_IDLE), levels);
    }
}
