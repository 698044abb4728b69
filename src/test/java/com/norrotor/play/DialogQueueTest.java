package com.norrotor.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.config.AppConfig;
import app.dialog.ConfirmDialog;
import app.dialog.DownloadDialog;
import app.media.group.MediaGroup;
import app.util2.AppExitHelper;
import app.util2.EventHub;
import dialogqueue.DialogManager;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class DialogQueueTest {

    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Test
    public void dialogsShowOneAtATimeByPriorityAndTheRestWait() throws Exception {
        MainActivity activity = AppRunner.launch(new Intent(Intent.ACTION_MAIN)).get();
        assertTrue(AppRunner.runUntil(() -> AppConfig.getInstance().getVersion() == 8, 10000));

        // MainFragment asks for a confirmation when its topic comes in
        JSONObject topic = new JSONObject().put("", "first");
        AppRunner.onMain(() -> EventHub.dispatch(EventHub.TopicNames.TAG, EventHub.TopicNames.VALUE_1, topic));
        assertTrue(AppRunner.runUntil(() -> "first".equals(title()), 5000));

        DialogManager.show(DialogManager.TYPE_CONFIRM, new ConfirmDialog.ConfirmParams("later", null), listener("later"));
        DialogManager.show(DialogManager.TYPE_CONFIRM, DialogManager.PRIORITY_HIGH,
                new ConfirmDialog.ConfirmParams("urgent", null), listener("urgent"), null);
        DialogManager.showWithCheck(DialogManager.TYPE_CONFIRM, true, new ConfirmDialog.ConfirmParams("again", null), null,
                (type, shown) -> heard.add("again " + shown));
        DialogManager.getInstance().queryState(DialogManager.TYPE_CONFIRM, (type, showing) -> heard.add("showing " + showing));
        // a download offer is checked before it shows: the app is not ready for it yet
        DialogManager.show(DialogManager.TYPE_DOWNLOAD, new DownloadDialog.Params(new MediaGroup()), () -> heard.add("offer closed"));
        AppRunner.run(1000);
        assertEquals(1, (int) AppRunner.onMain(ShownDialogs::count));
        assertEquals("first", AppRunner.onMain(DialogQueueTest::title));

        AppRunner.onMain(() -> ShownDialogs.showing().findViewById(R.id.ok).performClick());
        assertTrue(AppRunner.runUntil(() -> "urgent".equals(title()), 5000));
        AppRunner.onMain(() -> ShownDialogs.showing().findViewById(R.id.cancel).performClick());
        assertTrue(AppRunner.runUntil(() -> "later".equals(title()), 5000));
        DialogManager.getInstance().dismissCurrent();
        assertTrue(AppRunner.runUntil(() -> heard.contains("offer closed"), 5000));
        assertEquals(0, (int) AppRunner.onMain(ShownDialogs::count));
        DialogManager.getInstance().queryState(DialogManager.TYPE_CONFIRM, (type, showing) -> heard.add("showing " + showing));
        AppRunner.run(500);

        assertTrue(heard.contains("again false"));
        assertEquals("showing true", heard.get(heard.indexOf("again false") + 1));
        assertEquals(heard.toString(), heard.subList(heard.indexOf("urgent cancel"), heard.size()),
                Arrays.asList("urgent cancel", "urgent dismiss", "later dismiss", "offer closed", "showing false"));

        // an exit asked again while its dialog waits is confirmed: what shows closes, what waits is dropped
        DialogManager.show(DialogManager.TYPE_CONFIRM, new ConfirmDialog.ConfirmParams("one", null), null);
        DialogManager.show(DialogManager.TYPE_CONFIRM, new ConfirmDialog.ConfirmParams("two", null), null);
        assertTrue(AppRunner.runUntil(() -> "one".equals(title()), 5000));
        AppRunner.onMain(() -> AppExitHelper.getInstance().moveToBackground());
        AppRunner.run(1000);
        AppRunner.onMain(() -> AppExitHelper.getInstance().moveToBackground());
        assertTrue(AppRunner.runUntil(() -> shadowOf(activity).isTaskMovedToBack(), 3000));
        AppRunner.run(1000);
        assertEquals(0, (int) AppRunner.onMain(ShownDialogs::count));
    }

    private ConfirmDialog.ConfirmListener listener(String name) {
        return new ConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel() {
                heard.add(name + " cancel");
            }

            @Override
            public void onConfirm(boolean agreed) {
                heard.add(name + " confirm");
            }

            @Override
            public void onDismiss() {
                heard.add(name + " dismiss");
            }
        };
    }

    private static String title() {
        Dialog dialog = ShownDialogs.showing();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.title)).getText().toString();
    }
}
