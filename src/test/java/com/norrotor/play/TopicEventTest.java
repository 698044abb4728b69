package com.norrotor.play;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import ads.AdView;
import app.dialog.ConfirmDialog;
import app.util2.EventHub;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class TopicEventTest {

    @Test
    public void messageOnTheMainTopicBringsUpTheConfirmDialog() {
        MainActivity activity = AppRunner.launch(new Intent(Intent.ACTION_MAIN)).get();
        assertTrue(AppRunner.runUntil(() -> activity.findViewById(R.id.content) instanceof AdView, 5000));

        EventHub.dispatch(EventHub.TopicNames.TAG, EventHub.TopicNames.VALUE_1, new JSONObject());

        assertTrue(AppRunner.runUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof ConfirmDialog && dialog.isShowing();
        }, 3000));
    }
}
