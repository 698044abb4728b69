package ad.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ad.touch.AdView;
import ad.touch.ClickAreaLayout;
import ad.touch.WebMessageBridge;
import app.cache3.RecordStore;
import app.jsbridge.TouchArea;
import app.log.AppUtils;
import app.request2.ApiRequest;
import app.request2.Item;
import app.request2.ItemCache;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class InlineAdPageTest {

    private Item item;
    private InlineAdView ad;
    private final List<String> messages = new ArrayList<>();

    @Before
    public void placeAd() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        item = new Item();
        item.setSortIndex(3);
        item.setUrl("slot-3");
        item.setCaption("<p>ad</p>");
        item.setSubtitle("3/index.html");
        ItemCache.getInstance().store(item);
        ad = new InlineAdView(RuntimeEnvironment.getApplication(), item, "slot-3");
        ad.setMessageListener((path, message, data) -> messages.add(path + " " + message + " " + data));
    }

    private static boolean recorded(String event) throws Exception {
        JSONArray records = RecordStore.getInstance().toJson();
        for (int i = 0; i < records.length(); i++) {
            JSONObject data = records.getJSONObject(i).optJSONObject("data");
            if (data != null && event.equals(data.optString("event"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(30);
        }
        return condition.call();
    }

    /** The page's messages, as the WebView hands them to its bridges, reach the ad and its plugin. */
    @Test
    public void pageMessagesReachTheAdAndItsPlugin() throws Exception {
        List<ApiRequest> handed = new ArrayList<>();
        WebMessageBridge.setHandler(handed::add);
        // both bridges are registered under the hidden interface name: the WebView keeps the last
        WebMessageBridge page = (WebMessageBridge) shadowOf(ad.webView).getJavascriptInterface("");
        assertNotNull(page);

        page.postMessage("{\"]\":\"resize\",\"\":{\"h\":50}}");
        assertEquals(Collections.singletonList("slot-3 resize {\"h\":50}"), messages);

        page.postMessage("{\"]\":\"\",\"\":{\"event\":\"ready\"}}");
        assertEquals(1, handed.size());
        assertEquals("ready", handed.get(0).payload.optString("event"));

        ad.btBridge.postMessage("{\"\u0006\":\"\",\"\":{\"event\":\"impression\"}}");
        assertTrue(waitFor(() -> recorded("impression")));
    }

    /** A tap on a visible touch area opens the placement's page in the container; a second within a second does not. */
    @Test
    public void tapOnTouchAreaShowsThePlacementPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad.onAttach(activity);
        shadowOf(Looper.getMainLooper()).idle();
        AdView view = ad.webView;
        ClickAreaLayout layout = (ClickAreaLayout) view.getParent();
        assertNotNull(layout);
        ViewGroup container = activity.findViewById(android.R.id.content);
        view.setContainer(container);

        TouchArea area = new TouchArea();
        area.setName("slot-3");
        area.setVisible(true);
        area.setLeftDp(0);
        area.setTopDp(0);
        area.setWidthDp(100);
        area.setHeightDp(100);
        area.resolve(activity);
        view.setInterceptAreas(Collections.singletonList(area));

        int children = container.getChildCount();
        long now = SystemClock.uptimeMillis();
        assertTrue(layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(children + 1, container.getChildCount());
        assertTrue(container.getChildAt(children) instanceof AdView);
        // the same tap's up is no second click
        assertFalse(layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0)));

        assertTrue(layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(children + 1, container.getChildCount());
        assertFalse(layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 900, 900, 0)));
    }

    /** The page's get and post calls go out with its headers and body. */
    @Test
    public void pageHttpCallsGoOutWithItsHeadersAndBody() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("a"));
            server.enqueue(new MockResponse().setBody("b"));
            server.start();
            ad.btBridge.get("1", server.url("/get").toString(), "{\"X-Page\":\"p1\"}", "false");
            RecordedRequest get = server.takeRequest();
            assertEquals("GET", get.getMethod());
            assertEquals("p1", get.getHeader("x-page"));

            ad.btBridge.post("2", server.url("/post").toString(), "{}", "{\"k\":1}", "false");
            RecordedRequest post = server.takeRequest();
            assertEquals("POST", post.getMethod());
            assertEquals("{\"k\":1}", post.getBody().readUtf8());
        }
    }
}
