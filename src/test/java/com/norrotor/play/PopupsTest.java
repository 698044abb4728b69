package com.norrotor.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.dialog.DownloadTipPopup;
import app.dialog.FollowUsDialog;
import app.dialog.OffersDialog;
import app.dialog.WebDialog;
import app.log.AppUtils;
import earn.title.FollowCardView;
import login.LoginManager;
import store.ConfigStore;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class PopupsTest {

    @Test
    public void popupsOpenFromTheViewsThatOwnThemAndAct() throws Exception {
        AppServer server = new AppServer();
        // the session: the config names contacts, the sign-in keeps their channels (the list's name is hidden, "")
        server.answers.put("session", () -> "{\"config\":{\"contacts\":1},\"\":[{\"sessionToken\":\"\",\"accountName\":\"+100200\"}]}");
        MainActivity activity = AppRunner.launch(new Intent(Intent.ACTION_MAIN)).get();
        assertTrue(AppRunner.runUntil(() -> server.asked("session") && ConfigStore.getInstance().isReady(), 8000));
        AppRunner.run(500);

        // the earn page's follow card opens the follow-us dialog; a channel copies its account
        FollowCardView card = AppRunner.onMain(() -> new FollowCardView(activity));
        AppRunner.onMain(() -> card.findViewById(R.id.card_follow).performClick());
        Dialog follow = AppRunner.onMain(ShadowDialog::getLatestDialog);
        assertTrue(follow instanceof FollowUsDialog && follow.isShowing());
        assertEquals("+100200", ShownDialogs.text(follow, R.id.txt_whats_number));
        ShownDialogs.click(follow, R.id.cl_telegram);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("+100200", AppRunner.onMain(() -> clipboard.getPrimaryClip().getItemAt(0).getText().toString()));
        ShownDialogs.click(follow, R.id.iv_close);
        assertTrue(ShownDialogs.closed(follow));

        // a later session without the contacts list: the dialog still opens, with no channel
        server.answers.put("session", () -> "{\"config\":{\"contacts\":1}}");
        AppRunner.onMain(() -> LoginManager.getInstance().setStatus(2));
        assertTrue(AppRunner.runUntil(() -> !LoginManager.getInstance().getCachedInfo().has(""), 5000));
        AppRunner.onMain(() -> card.findViewById(R.id.card_follow).performClick());
        Dialog bare = AppRunner.onMain(ShadowDialog::getLatestDialog);
        assertTrue(bare != follow && bare.isShowing());
        assertEquals(View.GONE, bare.findViewById(R.id.cl_whatsapp).getVisibility());

        // the web tab's download tip, shown as the tab shows it; its button drops the waiting downloads and closes it
        View anchor = activity.findViewById(android.R.id.content);
        DownloadTipPopup tip = AppRunner.onMain(() -> new DownloadTipPopup(activity, AppUtils.dpToPx(50), true));
        AppRunner.onMain(() -> tip.showWithUrl(anchor, server.url + "/app.apk"));
        assertTrue(tip.isShowing());
        AppRunner.onMain(() -> {
            ViewGroup bar = (ViewGroup) ((ViewGroup) tip.getContentView()).getChildAt(0);
            bar.getChildAt(2).performClick();
        });
        assertTrue(AppRunner.runUntil(() -> !tip.isShowing(), 3000));

        // the offers list opens over the top activity; its back button closes it
        OffersDialog.showOnMainThread("offers");
        Dialog offers = ShownDialogs.waitFor(OffersDialog.class);
        AppRunner.onMain(() -> ((OffersDialog) offers).onBack());
        assertTrue(ShownDialogs.closed(offers));

        // a web page shows the loading popup until it has loaded
        WebDialog.showUrlDefault(server.url + "/page", true, null);
        ShownDialogs.waitFor(WebDialog.class);
        assertTrue(AppRunner.runUntil(PopupsTest::loadingShown, 3000));
    }

    private static boolean loadingShown() {
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : roots) {
            if (root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0
                    && ((ViewGroup) root).getChildAt(0) instanceof ViewGroup
                    && ((ViewGroup) ((ViewGroup) root).getChildAt(0)).getChildAt(0) instanceof ProgressBar) {
                return true;
            }
        }
        return false;
    }
}
