package com.norrotor.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ads.AdView;
import app.lifecycle.PageStack;
import app.media.chapter.Chapter;
import app.media.group.MediaGroup;
import app.referrer.client.InstallReferrerManager;
import app.task.ui.TaskDetailProgressView;
import ui.taskdetail.TaskDetailDialog;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class TaskDetailJobTest {

    @Test
    public void taskDetailShowsTheTaskOnTopOfThePageStackAndCloses() {
        List<Integer> bootStates = new CopyOnWriteArrayList<>();
        AppRunner.onMain(() -> app.config.AppConfig.getInstance().addListener((state, event) -> bootStates.add(state)));
        MainActivity activity = AppRunner.launch(new Intent(Intent.ACTION_MAIN)).get();
        // the boot settles (state 8, after the tab container's stop) before the job runs
        assertTrue(AppRunner.runUntil(() -> bootStates.contains(8), 10000));
        assertTrue(AppRunner.runUntil(() -> activity.findViewById(R.id.content) instanceof AdView, 5000));

        MediaGroup task = new MediaGroup();
        task.setAlbum("Block Puzzle");
        task.setUrl("task-1");
        // started, no stage done yet: a quarter done
        task.setStartTime(System.currentTimeMillis());
        TaskDetailDialog.showTaskDetail(task);

        TaskDetailDialog dialog = ShownDialogs.waitFor(TaskDetailDialog.class);
        assertEquals("Block Puzzle", ShownDialogs.text(dialog, R.id.title));
        assertSame(dialog, AppRunner.onMain(() -> PageStack.getInstance().getTop()));
        // the progress view's spinner (its last child) turns while the task is under way
        assertEquals(View.VISIBLE, (int) AppRunner.onMain(() -> {
            TaskDetailProgressView progress = AppRunner.find(dialog.getWindow().getDecorView(), TaskDetailProgressView.class);
            return progress.getChildAt(progress.getChildCount() - 1).getVisibility();
        }));

        // the dialog follows the task repository's phase while it shows; the repository's list is read by reflection
        List<?> monitors = ReflectionHelpers.getField(
                ReflectionHelpers.getField(InstallReferrerManager.getInstance(), "repository"), "indexListeners");
        assertTrue(AppRunner.onMain(() -> monitors.contains(dialog)));

        // the stack's listeners hear the page now on top once the dialog closes
        List<PageStack.Page> tops = new CopyOnWriteArrayList<>();
        AppRunner.onMain(() -> PageStack.getInstance().addListener((prePage, page) -> tops.add(page)));
        ShownDialogs.click(dialog, R.id.btn_close);
        assertTrue(ShownDialogs.closed(dialog));
        assertNotSame(dialog, AppRunner.onMain(() -> PageStack.getInstance().getTop()));
        assertTrue(AppRunner.runUntil(() -> tops.size() == 2, 2000));
        assertSame(activity, tops.get(1));
        // nor does the closed dialog stay among the task repository's monitors (find 53)
        assertFalse(AppRunner.onMain(() -> monitors.contains(dialog)));

        // a stage done elsewhere (type 2) counts as done: its only stage is, so the feedback link shows (find 68)
        MediaGroup done = new MediaGroup();
        done.setUrl("task-2");
        done.mergeItems(Collections.singletonList(Chapter.create("stage-1", 2)));
        TaskDetailDialog.showTaskDetail(done);
        TaskDetailDialog second = ShownDialogs.waitFor(TaskDetailDialog.class);
        assertEquals(View.VISIBLE, (int) AppRunner.onMain(() -> second.findViewById(R.id.feedback).getVisibility()));
    }
}
