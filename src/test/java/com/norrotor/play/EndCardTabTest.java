package com.norrotor.play;

import static com.norrotor.play.AppRunner.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import app.endcard.BaseTabView;
import app.endcard.EndCardView;
import app.endcard.WebBridgeView;
import app.settings.Settings2;
import app.track.StateHolder;
import app.ui.widget.AbnormalView;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class EndCardTabTest {

    /**
     * The tab container builds a web tab: without a page address it shows the offline view; with one it
     * shows the loading view until the page is there, and the app's messages go to the page.
     */
    @Test
    public void webTabShowsLoadingOfflineViewsAndTalksToItsPage() throws Exception {
        Activity activity = AppRunner.launch(new Intent(Intent.ACTION_MAIN)).get();
        AppRunner.run(500);

        BaseTabView offline = AppRunner.onMain(() -> new BaseTabView(activity, 2));
        AppRunner.run(300);
        assertEquals(View.VISIBLE, AppRunner.onMain(() -> find(offline, AbnormalView.class).getVisibility()).intValue());

        int style = StateHolder.getInstance().getConfig(2).index;
        Settings2.getInstance().getConfig().fromJsonObject(
                new JSONObject().put("pages", new JSONObject().put(String.valueOf(style), "http://127.0.0.1:9/tab")));
        BaseTabView tab = AppRunner.onMain(() -> new BaseTabView(activity, 2));
        AppRunner.run(300);
        WebBridgeView page = AppRunner.onMain(() -> find(tab, WebBridgeView.class));
        assertNotNull(page);
        assertEquals("http://127.0.0.1:9/tab", AppRunner.onMain(() -> shadowOf(page).getLastLoadedUrl()));
        assertEquals(View.VISIBLE, AppRunner.onMain(() -> find(tab, EndCardView.class).getVisibility()).intValue());
        assertEquals(View.GONE, AppRunner.onMain(() -> find(tab, AbnormalView.class).getVisibility()).intValue());

        AppRunner.onMain(() -> shadowOf(page).getWebViewClient().onPageFinished(page, "http://127.0.0.1:9/tab"));
        AppRunner.run(300);
        assertEquals(View.GONE, AppRunner.onMain(() -> find(tab, EndCardView.class).getVisibility()).intValue());

        AppRunner.onMain(() -> tab.setVisibility(View.VISIBLE));
        AppRunner.run(300);
        String script = AppRunner.onMain(() -> shadowOf(page).getLastEvaluatedJavascript());
        assertTrue(script, script.startsWith("window.onAppMessage"));
    }
}
