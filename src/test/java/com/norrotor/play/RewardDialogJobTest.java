package com.norrotor.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.norrotor.play.root.ui.dialog.reward.RewardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import dialogqueue.DialogManager;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class RewardDialogJobTest {

    @Test
    public void rewardDialogFromTheQueueShowsTheCoinsAndReportsItsClose() {
        List<Integer> bootStates = new CopyOnWriteArrayList<>();
        AppRunner.onMain(() -> app.config.AppConfig.getInstance().addListener((state, event) -> bootStates.add(state)));
        AppRunner.launch(new Intent(Intent.ACTION_MAIN));
        // the boot settles (state 8, after the tab container's stop) before the job runs
        assertTrue(AppRunner.runUntil(() -> bootStates.contains(8), 10000));
        // the session call has answered (here: failed, no server), so the queue lets reward dialogs through
        assertTrue(AppRunner.runUntil(() -> DialogManager.getInstance().isSessionReady(), 5000));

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

        assertTrue(AppRunner.runUntil(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        RewardDialog dialog = (RewardDialog) ShadowDialog.getLatestDialog();
        assertEquals("50", AppRunner.onMain(() -> ((TextView) dialog.findViewById(R.id.coin)).getText().toString()));

        AppRunner.onMain(() -> dialog.findViewById(R.id.btn_close).performClick());
        assertTrue(AppRunner.runUntil(() -> !dialog.isShowing(), 3000));
        assertEquals(RewardDialog.ACTION_CLOSE, (int) actions.get(0));
    }
}
