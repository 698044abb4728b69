package com.norrotor.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import app.dialog.WebDialog;
import app.webbridge.WebBridge;
import com.norrotor.play.root.core.task.impl.web.OWWebView;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class WebDialogBridgeTest {

    /**
     * A web page opened as the app opens links shows in the web dialog with its bridge; the page's
     * messages, as the WebView hands them on, are answered through evaluateJavascript and its first
     * command (the hidden names all read "") ends the page.
     */
    @Test
    public void webPageBridgeAnswersThePageAndClosesTheDialog() throws Exception {
        AppRunner.launch(new Intent(Intent.ACTION_MAIN));
        AppRunner.run(500);

        AppRunner.onMain(() -> WebDialog.showUrlDefault("http://127.0.0.1:9/task", false, null));
        Dialog dialog = ShownDialogs.waitFor(WebDialog.class);
        OWWebView page = AppRunner.onMain(() -> AppRunner.find(dialog.getWindow().getDecorView(), OWWebView.class));
        assertNotNull(page);
        assertEquals("http://127.0.0.1:9/task", AppRunner.onMain(() -> shadowOf(page).getLastLoadedUrl()));
        WebBridge bridge = (WebBridge) AppRunner.onMain(() -> shadowOf(page).getJavascriptInterface(""));
        assertNotNull(bridge);

        // a page message stops at the hidden label names of LabelPref: nothing is dispatched
        bridge.postMessage("{\"\":\"x\"}");
        AppRunner.run(300);
        assertTrue(AppRunner.onMain(dialog::isShowing));

        AppRunner.onMain(() -> {
            try {
                bridge.handleAction("", new JSONObject("{\"\":\"saved\"}"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertTrue(AppRunner.runUntil(() -> shadowOf(page).getLastEvaluatedJavascript() != null, 3000));
        assertTrue(ShownDialogs.closed(dialog));
    }
}
