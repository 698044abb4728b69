package com.norrotor.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.media.group.MediaGroup;
import app.task.ui.TaskTipsDialog;
import dialogqueue.DialogManager;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class TaskTipsJobTest {

    @Test
    public void taskTipsFromTheQueueShowTheTipAndReportTheChoice() {
        List<Integer> bootStates = new CopyOnWriteArrayList<>();
        AppRunner.onMain(() -> app.config.AppConfig.getInstance().addListener((state, event) -> bootStates.add(state)));
        AppRunner.launch(new Intent(Intent.ACTION_MAIN));
        // the boot settles (state 8, after the tab container's stop) before the job runs
        assertTrue(AppRunner.runUntil(() -> bootStates.contains(8), 10000));

        List<Integer> choices = new CopyOnWriteArrayList<>();
        TaskTipsDialog.TipsInfo tips = new TaskTipsDialog.TipsInfo(TaskTipsDialog.TYPE_FIRST, "Open the game once", new MediaGroup());
        DialogManager.show(DialogManager.TYPE_TASK_TIPS, tips, new TaskTipsDialog.OnTipsListener() {
            @Override
            public void onChoice(int choice) {
                choices.add(choice);
            }

            @Override
            public void onDismiss() {
            }
        });

        TaskTipsDialog dialog = ShownDialogs.waitFor(TaskTipsDialog.class);
        assertEquals("Open the game once", ShownDialogs.text(dialog, R.id.content));

        ShownDialogs.click(dialog, R.id.btn_continue);
        assertTrue(ShownDialogs.closed(dialog));
        assertEquals(TaskTipsDialog.BUTTON_CONTINUE, (int) choices.get(0));
    }
}
