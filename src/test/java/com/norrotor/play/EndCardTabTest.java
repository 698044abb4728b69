package com.norrotor.play;

import static com.norrotor.play.AppRunner.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import app.endcard.BaseTabView;
import app.endcard.EndCardView;
import app.endcard.WebBridgeView;
import app.track.StateHolder;
import app.ui.widget.AbnormalView;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class EndCardTabTest {

    /**
     * A web tab whose settings name no page shows the offline view; a retry refreshes the settings, and once
     * the server names the page the tab loads it, shows the loading view until it is there, then talks to it.
     */
    @Test
    public void offlineWebTabOpensItsPageAfterARetry() throws Exception {
        AppServer server = new AppServer();
        Activity activity = AppRunner.launch(new Intent(Intent.ACTION_MAIN)).get();
        AppRunner.run(500);
        BaseTabView tab = AppRunner.onMain(() -> new BaseTabView(activity, 2));
        AppRunner.run(300);
        WebBridgeView page = AppRunner.onMain(() -> find(tab, WebBridgeView.class));
        assertEquals(View.VISIBLE, AppRunner.onMain(() -> find(tab, AbnormalView.class).getVisibility()).intValue());

        int style = StateHolder.getInstance().getConfig(2).index;
        String pageUrl = server.url + "/tab";
        server.answers.put("settings", () -> "{\"session\":{\"sessionId\":\"" + server.url + "\"},\"config\":{\"pages\":{\""
                + style + "\":\"" + pageUrl + "\"}}}");
        AppRunner.onMain(() -> find(tab, AbnormalView.class).findViewById(R.id.button).performClick());
        assertTrue(AppRunner.runUntil(() -> pageUrl.equals(shadowOf(page).getLastLoadedUrl()), 5000));
        assertTrue(server.asked("settings"));
        assertEquals(View.VISIBLE, AppRunner.onMain(() -> find(tab, EndCardView.class).getVisibility()).intValue());
        assertEquals(View.GONE, AppRunner.onMain(() -> find(tab, AbnormalView.class).getVisibility()).intValue());

        AppRunner.onMain(() -> shadowOf(page).getWebViewClient().onPageFinished(page, pageUrl));
        AppRunner.run(300);
        assertEquals(View.GONE, AppRunner.onMain(() -> find(tab, EndCardView.class).getVisibility()).intValue());

        // shown, the tab tells its page (the topic is hidden, "", the notice has no data)
        AppRunner.onMain(() -> tab.setVisibility(View.VISIBLE));
        AppRunner.run(300);
        assertEquals("window.onAppMessage && window.onAppMessage(\"\",{})",
                AppRunner.onMain(() -> shadowOf(page).getLastEvaluatedJavascript()));
    }
}
