package com.norrotor.play;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import app.permission.PermissionDialog;
import store.ConfigStore;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class PermissionPromptTest {

    @Test
    public void configBringsThePromptOnceADayAndItsButtonsCloseIt() throws Exception {
        AppServer server = new AppServer();
        server.answers.put("session", () -> "{}");
        MainActivity activity = AppRunner.launch(new Intent(Intent.ACTION_MAIN)).get();

        Dialog prompt = ShownDialogs.waitFor(PermissionDialog.class);
        // the hidden permission key ("") matches the overlay and usage view first
        assertTrue(AppRunner.onMain(() -> prompt.findViewById(R.id.tv_allow) != null));
        // allow asks for the permission the view names; its name is hidden (""), so nothing is asked and the prompt stays
        ShownDialogs.click(prompt, R.id.tv_allow);
        AppRunner.run(500);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(prompt.isShowing());
        ShownDialogs.click(prompt, R.id.tv_thanks);
        assertTrue(ShownDialogs.closed(prompt));

        // a new config the same day does not bring it again
        int asked = server.requests.size();
        AppRunner.onMain(() -> ConfigStore.getInstance().reset());
        assertTrue(AppRunner.runUntil(() -> server.requests.size() > asked && ConfigStore.getInstance().isReady(), 5000));
        AppRunner.run(1000);
        assertNull(AppRunner.onMain(ShownDialogs::showing));
    }
}
