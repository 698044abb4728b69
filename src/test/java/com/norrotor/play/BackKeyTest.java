package com.norrotor.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util2.MessageBus;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class BackKeyTest {

    @Test
    public void firstBackPressAsksTheTabsToRefreshAndDoesNotExit() {
        ActivityController<MainActivity> controller = AppRunner.launch(new Intent(Intent.ACTION_MAIN));
        List<Integer> heard = new CopyOnWriteArrayList<>();
        MessageBus.BusListener listener = (key, message) -> heard.add(message.what);
        AppRunner.onMain(() -> MessageBus.getInstance().register(MessageBus.Throttle.TAG, listener));

        boolean passedOn = AppRunner.onMain(() -> controller.get().onKeyUp(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));

        assertFalse(passedOn);
        assertTrue(AppRunner.runUntil(() -> !heard.isEmpty(), 2000));
        assertEquals(Collections.singletonList(MessageBus.Throttle.STATE_ACTIVE), heard);
    }
}
