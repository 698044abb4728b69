package com.norrotor.play;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import app.cache3.RecordStore;
import app.dialog.AdDialog;
import app.dialog.ExitDialog;
import app.dialog.WebDialog;
import app.permission.PermissionDialog;
import app.track.ActivityTracker;
import app.util2.AppExitHelper;
import dialogqueue.DialogManager;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class PopupNoticesTest {

    @Test
    public void noticeShowsOnItsTabOnceAndTheKeptOneBacksTheExit() throws Exception {
        AppServer server = new AppServer();
        server.answers.put("session", () -> "{}");
        // the rotating notices (one is kept for the exit dialog) and the queued popups
        server.answers.put("notices", () -> "[{\"id\":\"kept\",\"image\":\"\",\"action\":3,\"position\":1}]");
        server.answers.put("popups", () -> "[{\"id\":\"popup\",\"image\":\"\",\"link\":\"" + server.url
                + "/page\",\"action\":1,\"position\":1}]");
        server.answers.put("pair", () -> "{}");
        // launched from a push: its extras (names hidden, "") hold the text and the link, base64
        MainActivity activity = AppRunner.launch(new Intent(Intent.ACTION_MAIN).putExtra("", "aGVsbG8=")).get();
        assertTrue(AppRunner.runUntil(() -> server.asked("notices") && server.asked("popups"), 8000));
        Dialog prompt = ShownDialogs.waitFor(PermissionDialog.class);
        DialogManager.getInstance().dismissCurrent();
        assertTrue(ShownDialogs.closed(prompt));

        // the tab container selects the first tab: the popup of that tab shows, and is reported as seen
        AppRunner.onMain(() -> ActivityTracker.getInstance().setState(1));
        Dialog notice = ShownDialogs.waitFor(AdDialog.class);
        assertTrue(AppRunner.runUntil(() -> server.requests.toString().contains("pair "), 3000));
        ShownDialogs.click(notice, R.id.image);
        assertTrue(ShownDialogs.closed(notice));
        // its action: the web page of its link
        ShownDialogs.waitFor(WebDialog.class);
        AppRunner.onMain(() -> ShownDialogs.showing().dismiss());

        // seen once, it does not come again
        AppRunner.onMain(() -> ActivityTracker.getInstance().setState(1));
        AppRunner.run(1000);
        assertFalse(AppRunner.onMain(() -> ShownDialogs.showing() instanceof AdDialog));

        // back: the exit dialog with the kept notice (it stops at a hidden colour); a quick second back leaves
        AppRunner.onMain(() -> AppExitHelper.getInstance().moveToBackground());
        assertTrue(AppRunner.runUntil(
                () -> ShadowDialog.getShownDialogs().stream().anyMatch(ExitDialog.class::isInstance), 3000));
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        AppRunner.onMain(() -> {
            AppExitHelper.getInstance().moveToBackground();
            AppExitHelper.getInstance().moveToBackground();
        });
        assertTrue(AppRunner.runUntil(() -> shadowOf(activity).isTaskMovedToBack(), 3000));

        // the launch's push extras were reported as the custom toast's event, with the push's link
        assertTrue(AppRunner.runUntil(PopupNoticesTest::toastReported, 3000));
    }

    private static boolean toastReported() {
        JSONArray records = RecordStore.getInstance().toJson();
        for (int i = 0; i < records.length(); i++) {
            JSONObject data = records.optJSONObject(i).optJSONObject("data");
            JSONObject toast = data == null || data.length() != 1 ? null : data.optJSONObject("");
            if (toast != null && toast.optString("").startsWith("{")) {
                return true;
            }
        }
        return false;
    }
}
