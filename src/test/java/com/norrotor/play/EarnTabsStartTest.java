package com.norrotor.play;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import ads.AdView;
import app.tabs.TabContainer;

/**
 * At boot state 7 MainFragment builds the tab container; its first page, the earn page, stops at the
 * title's Color.parseColor of a hidden colour, so the start view stays.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class EarnTabsStartTest {

    @Test
    public void tabContainerStopsAtTheEarnTitlesHiddenColour() {
        MainActivity activity = AppRunner.launch(new Intent(Intent.ACTION_MAIN)).get();
        assertTrue(AppRunner.runUntil(() -> activity.findViewById(R.id.content) instanceof AdView, 5000));
        AppRunner.run(1000);

        RuntimeException stop = AppRunner.onMain(() -> {
            try {
                new TabContainer(activity);
                return null;
            } catch (RuntimeException e) {
                return e;
            }
        });

        assertNotNull(stop);
        List<String> frames = new ArrayList<>();
        for (StackTraceElement frame : stop.getStackTrace()) {
            frames.add(frame.getClassName() + "." + frame.getMethodName());
        }
        int parse = frames.indexOf("android.graphics.Color.parseColor");
        assertTrue(frames.toString(), parse >= 0
                && parse < frames.indexOf("earn.title.EarnTitleView.initViews")
                && frames.indexOf("earn.title.EarnTitleView.initViews") < frames.indexOf("app.earn.view.EarnView.initViews")
                && frames.indexOf("app.earn.view.EarnView.initViews") < frames.indexOf("app.tabs.TabContainer.initTabs"));
        assertTrue(activity.findViewById(R.id.content) instanceof AdView);
    }
}
