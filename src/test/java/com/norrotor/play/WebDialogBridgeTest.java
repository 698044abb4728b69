package com.norrotor.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicBoolean;

import app.dialog.WebDialog;
import app.webbridge.WebBridge;
import com.norrotor.play.root.core.task.impl.web.OWWebView;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class WebDialogBridgeTest {

    /**
     * A web page opened as the app opens links loads in the web dialog with the app's bridge as its
     * JavaScript interface. The page's first command through that interface stops at the hidden names:
     * both of LabelPref's labels read "" (one key), so the label is the message's data, which the
     * hidden allowedTypes ("") does not hold; handleAction is not reached and nothing answers the page
     * (past that stop the answer would be the hidden callFormat, ""). The close button ends the page.
     * A page from a file URL may read no other file or origin.
     */
    @Test
    public void webPageLoadsWithTheBridgeAsItsInterfaceAndCloses() throws Exception {
        AppRunner.launch(new Intent(Intent.ACTION_MAIN));
        AppRunner.run(500);

        AtomicBoolean finished = new AtomicBoolean();
        AppRunner.onMain(() -> WebDialog.showUrlDefault("http://127.0.0.1:9/task", true, () -> finished.set(true)));
        Dialog dialog = ShownDialogs.waitFor(WebDialog.class);
        OWWebView page = AppRunner.onMain(() -> AppRunner.find(dialog.getWindow().getDecorView(), OWWebView.class));
        assertEquals("http://127.0.0.1:9/task", AppRunner.onMain(() -> shadowOf(page).getLastLoadedUrl()));
        assertFalse(AppRunner.onMain(() -> page.getSettings().getAllowFileAccessFromFileURLs()
                || page.getSettings().getAllowUniversalAccessFromFileURLs()));
        WebBridge bridge = (WebBridge) AppRunner.onMain(() -> shadowOf(page).getJavascriptInterface(WebBridge.bridgeName));
        assertNotNull(bridge);

        bridge.postMessage("{\"\":{\"\":\"\"}}");
        AppRunner.run(300);
        assertNull(AppRunner.onMain(() -> shadowOf(page).getLastEvaluatedJavascript()));
        assertTrue(AppRunner.onMain(dialog::isShowing));

        AppRunner.onMain(() -> AppRunner.find(dialog.getWindow().getDecorView(), ImageView.class).performClick());
        assertTrue(ShownDialogs.closed(dialog));
        assertTrue(AppRunner.runUntil(finished::get, 3000));
    }
}
