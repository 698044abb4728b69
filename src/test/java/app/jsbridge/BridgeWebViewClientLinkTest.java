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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
