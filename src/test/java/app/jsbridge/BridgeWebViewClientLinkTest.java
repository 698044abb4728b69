package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewClientLinkTest {

    /** A link another app opens is started in that app; one no app opens is kept from the page. */
    @Test
    public void linkOfAnotherAppIsOpenedThere() {
        Application app = RuntimeEnvironment.getApplication();
        Uri link = Uri.parse("shop://item/7");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.shop";
        info.activityInfo.name = "Shop";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("", link), info);
        AreaWebView view = new AreaWebView(app);
        BridgeWebViewClient client = new BridgeWebViewClient(app);

        assertTrue(client.shouldOverrideUrlLoading(view, link.toString()));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(link, started.getData());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));

        assertTrue(client.shouldOverrideUrlLoading(view, "nowhere://x"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A tap on an area set by the list is still heard once the named areas are all removed, and the reverse. */
    @Test
    public void areaTapIsHeardWhileAnyAreaRemains() {
        Application app = RuntimeEnvironment.getApplication();
        AreaWebView view = new AreaWebView(app);
        List<String> taps = new ArrayList<>();
        view.setListener(new AreaWebView.Listener() {
            @Override public void onPageFinished(WebView v, String url) { }
            @Override public void onAreaClick(String id, float x, float y) { taps.add(x + "," + y); }
            @Override public void onViewReady(WebView v) { }
        });
        TouchArea listed = new TouchArea();
        listed.setWidthDp(50);
        listed.setHeightDp(50);
        listed.resolve(app);
        TouchArea named = new TouchArea();
        named.setLeftDp(100);
        named.setWidthDp(50);
        named.setHeightDp(50);
        named.resolve(app);
        long now = SystemClock.uptimeMillis();

        view.setInterceptAreas(Collections.singletonList(listed));
        view.addAreas(Collections.singletonMap("named", named));
        view.removeAreas(Collections.singleton("named"));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(Collections.singletonList("10.0,10.0"), taps);

        view.addAreas(Collections.singletonMap("named", named));
        view.setInterceptAreas(null);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 110, 10, 0));
        assertEquals(2, taps.size());
    }
}
