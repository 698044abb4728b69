package com.norrotor.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norrotor.play.root.ui.dialog.reward.AdView;
import com.norrotor.play.root.ui.dialog.reward.RewardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import dialogqueue.DialogManager;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class RewardDialogJobTest {

    @Test
    public void rewardDialogFromTheQueueShowsTheCoinsAndReportsItsClose() {
        List<Integer> bootStates = new CopyOnWriteArrayList<>();
        AppRunner.onMain(() -> app.config.AppConfig.getInstance().addListener((state, event) -> bootStates.add(state)));
        MainActivity left = AppRunner.launch(new Intent(Intent.ACTION_MAIN)).get();
        // the boot settles (state 8, after the tab container's stop) before the job runs
        assertTrue(AppRunner.runUntil(() -> bootStates.contains(8), 10000));
        // the session call has answered (here: failed, no server), so the queue lets reward dialogs through
        assertTrue(AppRunner.runUntil(() -> DialogManager.getInstance().isSessionReady(), 5000));

        // a reward that comes up while the user has left (no page on top) is dropped; the queue goes on
        // with the next once the app is opened again
        AtomicBoolean dropped = new AtomicBoolean();
        AppRunner.onMain(() -> left.finish());
        DialogManager.show(DialogManager.TYPE_REWARD, new RewardDialog.RewardParams(3, null, 0, 20), () -> dropped.set(true));
        assertTrue(AppRunner.runUntil(dropped::get, 3000));
        AppRunner.launch(new Intent(Intent.ACTION_MAIN));

        List<Integer> actions = new CopyOnWriteArrayList<>();
        DialogManager.show(DialogManager.TYPE_REWARD, new RewardDialog.RewardParams(3, null, 0, 50),
                new RewardDialog.RewardDialogListener() {
                    @Override
                    public void onAction(int action, Object data) {
                        actions.add(action);
                    }

                    @Override
                    public void onDismiss() {
                    }
                });

        RewardDialog dialog = ShownDialogs.waitFor(RewardDialog.class);
        assertEquals("50", ShownDialogs.text(dialog, R.id.coin));

        ShownDialogs.click(dialog, R.id.btn_close);
        assertTrue(ShownDialogs.closed(dialog));
        assertEquals(RewardDialog.ACTION_CLOSE, (int) actions.get(0));
    }

    @Test
    public void aTapOnTheRecommendCardBeforeItsTaskArrivesKeepsTheDialog() {
        MainActivity activity = AppRunner.launch(new Intent(Intent.ACTION_MAIN)).get();
        RewardDialog dialog = AppRunner.onMain(() -> {
            RewardDialog shown = new RewardDialog(activity, new RewardDialog.RewardParams(3, null, 0, 50), null);
            shown.show();
            // the card's task comes two main-thread posts later: the tap lands on the card still empty
            AppRunner.find(shown.getWindow().getDecorView(), AdView.class).findViewById(R.id.container).performClick();
            return shown;
        });
        AppRunner.run(300);
        assertTrue(AppRunner.onMain(dialog::isShowing));
    }
}
