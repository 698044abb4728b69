package com.norrotor.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.norrotor.play.root.core.used.TaskListBinder;
import com.norrotor.play.root.core.used.UsageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import app.codec.StringDecoder;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class UsageServiceJobTest {

    @Test
    public void theBootBindsTheUsageServiceWithTheBottomActivitysNameAndGetsTheTaskBinder() {
        Application app = RuntimeEnvironment.getApplication();
        AppRunner.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(AppRunner.runUntil(() -> !shadowOf(app).getBoundServiceConnections().isEmpty(), 5000));

        Intent bind = AppRunner.onMain(() -> shadowOf(app).getNextStartedService());
        assertEquals(UsageService.class.getName(), bind.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), bind.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{})));

        Object binder = AppRunner.onMain(() -> Robolectric.buildService(UsageService.class, bind).create().get().onBind(bind));
        assertSame(TaskListBinder.getInstance(), binder);
    }
}
