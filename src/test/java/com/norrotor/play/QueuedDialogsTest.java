package com.norrotor.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.dialog.ConfirmDialog;
import app.dialog.DownloadDialog;
import app.dialog.FeedbackDialog;
import app.dialog.ImageGridDialog;
import app.dialog.LargerDisplayDialog;
import app.dialog.LetterDialog;
import app.dialog.LoginDialog;
import app.dialog.NewUserRewardDialog;
import app.dialog.TakePhotoDialog;
import app.dialog.UpdateDialog;
import app.media.group.MediaGroup;
import app.permission.PermissionDialog;
import app.tabbar.TabBar;
import app.ui.PopupManager;
import app.util2.EventHub;
import com.norrotor.play.root.ui.dialog.reward.RewardDialog;
import countrycode.CountryCodeDialog;
import dialogqueue.DialogManager;
import settings.RecordItem;
import settings.Setting;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class QueuedDialogsTest {

    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Test
    public void eachDialogOpensFromItsCallerAndItsButtonsAct() throws Exception {
        AppServer server = new AppServer();
        server.answers.put("session", () -> "{\"enabled\":true,\"retryCount\":5}");
        server.answers.put("feedback", () -> "{}");
        // an update on offer (the answer's field names are hidden, "": its mode reads 1)
        server.answers.put("info", () -> "{\"\":1}");
        MainActivity activity = AppRunner.launch(new Intent(Intent.ACTION_MAIN)).get();

        // the config brings MainFragment's permission prompt and the new user's reward, one after the other
        assertTrue(AppRunner.runUntil(() -> {
            if (ShownDialogs.showing() instanceof PermissionDialog) {
                DialogManager.getInstance().dismissCurrent();
            }
            return ShownDialogs.showing() instanceof NewUserRewardDialog;
        }, 8000));
        Dialog reward = ShownDialogs.waitFor(NewUserRewardDialog.class);
        int asked = server.requests.size();
        server.answers.put("session", () -> "{\"enabled\":false}");
        ShownDialogs.click(reward, R.id.btn_get);
        assertTrue(ShownDialogs.closed(reward));
        // the claim asks for the config again, whose coins the reward dialog shows
        assertTrue(AppRunner.runUntil(() -> {
            if (ShownDialogs.showing() instanceof PermissionDialog) {
                DialogManager.getInstance().dismissCurrent();
            }
            return ShownDialogs.showing() instanceof RewardDialog;
        }, 8000));
        assertTrue(server.requests.subList(asked, server.requests.size()).toString().contains("session "));
        AppRunner.runUntil(() -> {
            DialogManager.getInstance().dismissCurrent();
            return false;
        }, 1500);
        assertEquals(0, (int) AppRunner.onMain(ShownDialogs::count));

        // the task detail's feedback form sends through the app's server
        MediaGroup task = new MediaGroup();
        FeedbackDialog.FeedbackParams feedback = new FeedbackDialog.FeedbackParams(FeedbackDialog.DEFAULT_TYPE);
        feedback.user = task;
        DialogManager.show(DialogManager.TYPE_FEEDBACK, feedback, null);
        Dialog form = ShownDialogs.waitFor(FeedbackDialog.class);
        AppRunner.onMain(() -> {
            ((EditText) form.findViewById(R.id.desc)).setText("it froze");
            ((EditText) form.findViewById(R.id.email)).setText("me@example.org");
        });
        ShownDialogs.click(form, R.id.btn_submit);
        assertTrue(ShownDialogs.closed(form));
        assertTrue(server.requests.toString().contains("\"description\":\"it froze\""));

        // the share chooser's grid hands the picked item to its listener
        List<Setting> items = Arrays.asList(new Setting().configure("a", "first", R.drawable.ic_coin),
                new Setting().configure("b", "second", R.drawable.ic_coin));
        DialogManager.show(DialogManager.TYPE_IMAGE_GRID, new ImageGridDialog.ItemList(items), new ImageGridDialog.ItemClickListener() {
            @Override
            public void onItemClick(Setting setting, int position) {
                heard.add("picked " + setting.getHint() + " " + position);
            }

            @Override
            public void onDismiss() {
                heard.add("grid closed");
            }
        });
        Dialog grid = ShownDialogs.waitFor(ImageGridDialog.class);
        AppRunner.run(300);
        AppRunner.onMain(() -> ((androidx.recyclerview.widget.RecyclerView) grid.findViewById(R.id.rv_gride_image))
                .getChildAt(1).performClick());
        assertTrue(ShownDialogs.closed(grid));

        // the larger picture closes on a tap
        LargerDisplayDialog.ImageParams picture = new LargerDisplayDialog.ImageParams();
        picture.url = server.url + "/picture.png";
        DialogManager.show(DialogManager.TYPE_LARGER_DISPLAY, picture, null);
        Dialog larger = ShownDialogs.waitFor(LargerDisplayDialog.class);
        ShownDialogs.click(larger, R.id.cl_image_look);
        assertTrue(ShownDialogs.closed(larger));

        // sign-in: the button signs in with the server, the dialog closes once it is done
        DialogManager.show(DialogManager.TYPE_LOGIN, new LoginDialog.LoginParams(2), null);
        Dialog login = ShownDialogs.waitFor(LoginDialog.class);
        ShownDialogs.click(login, R.id.button);
        assertTrue(ShownDialogs.closed(login));

        // the photo choice closes once a source is picked
        DialogManager.show(DialogManager.TYPE_TAKE_PHOTO, null, null);
        Dialog photo = ShownDialogs.waitFor(TakePhotoDialog.class);
        ShownDialogs.click(photo, R.id.btn_album);
        assertTrue(ShownDialogs.closed(photo));

        // the download offer shows once the app is ready, on the first tab of the tab container's bar;
        // its button hands the app to the download queue and closes
        AppRunner.onMain(() -> {
            if (TabBar.getInstance() == null) {
                new TabBar(activity);
            }
            DialogManager.getInstance().onPhaseChanged(2);
            EventHub.dispatchWhat(EventHub.EventNames.TAG, EventHub.EventNames.VALUE_0);
        });
        // the hidden message names are all "", so MainFragment takes the ready event for its topic too
        Dialog confirm = ShownDialogs.waitFor(ConfirmDialog.class);
        DialogManager.getInstance().dismissCurrent();
        assertTrue(ShownDialogs.closed(confirm));
        // and the tab bar took it for a tab switch: back to the first tab
        AppRunner.onMain(() -> EventHub.dispatchWhat(EventHub.TagNames.TAG, 0));
        AppRunner.run(300);
        DialogManager.show(DialogManager.TYPE_DOWNLOAD, new DownloadDialog.Params(task), () -> heard.add("offer closed"));
        Dialog offer = ShownDialogs.waitFor(DownloadDialog.class);
        ShownDialogs.click(offer, R.id.button);
        assertTrue(ShownDialogs.closed(offer));
        // an offer without an app shows with its price rows hidden; its button only closes it (find 61)
        DialogManager.show(DialogManager.TYPE_DOWNLOAD, new DownloadDialog.Params(null), () -> heard.add("empty offer closed"));
        Dialog empty = ShownDialogs.waitFor(DownloadDialog.class);
        assertTrue(AppRunner.runUntil(() -> empty.findViewById(R.id.price_pan).getVisibility() == View.GONE, 2000));
        assertFalse(heard.contains("empty offer closed"));
        ShownDialogs.click(empty, R.id.button);
        assertTrue(ShownDialogs.closed(empty));
        assertTrue(heard.contains("empty offer closed"));

        // a letter, as the letter store hands it to the popup manager: shown once, its picture opens the letters
        DialogManager.show(DialogManager.TYPE_LETTER, new LetterDialog.LetterInfo(new RecordItem()), new PopupManager.DismissCallback() {
            @Override
            public void onDismissed() {
                heard.add("letter seen");
            }

            @Override
            public void onDismiss() {
                heard.add("letter closed");
            }
        });
        Dialog letter = ShownDialogs.waitFor(LetterDialog.class);
        ShownDialogs.click(letter, R.id.image);
        assertTrue(ShownDialogs.closed(letter));

        // the country list stops at a hidden colour; the queue goes on to the next dialog
        DialogManager.show(DialogManager.TYPE_COUNTRY_CODE, new CountryCodeDialog.CountryList(null), () -> heard.add("countries closed"));
        DialogManager.show(DialogManager.TYPE_TAKE_PHOTO, null, null);
        ShownDialogs.waitFor(TakePhotoDialog.class);

        assertTrue(heard.toString(), heard.containsAll(Arrays.asList("picked second 1", "grid closed", "offer closed",
                "letter seen", "letter closed", "countries closed")));
        // the boot's update check offered an update: its dialog stopped at a hidden colour
        assertTrue(AppRunner.onMain(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof UpdateDialog) {
                    return !dialog.isShowing();
                }
            }
            return false;
        }));
    }
}
