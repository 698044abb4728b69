package app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.bridge.AppBridge;
import app.bridge.Route;
import app.log.AppUtils;
import app.model2.Catalog;
import app.model2.Dimensions;
import app.model2.Account;

@RunWith(RobolectricTestRunner.class)
public class MessageRouterBridgeTest {

    private final List<String> types = new ArrayList<>();
    private final List<Account> answers = new ArrayList<>();
    private final AppBridge page = (type, account) -> {
        types.add(type);
        answers.add(account);
    };

    @Before
    public void init() {
        AppUtils.init(RuntimeEnvironment.getApplication());
    }

    private void settle() throws InterruptedException {
        for (int i = 0; i < 50 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A network message reaches its handler as a Catalog, which answers the page with the connection state. */
    @Test
    public void messageReachesItsHandlerWithItsModel() throws Exception {
        MessageRouter.getInstance().route(Route.KEY_14, new JSONObject("{\"id\":\"q7\"}"), page);
        assertEquals(1, answers.size());
        assertEquals(Route.KEY_14, types.get(0));
        assertTrue(answers.get(0) instanceof Catalog);
        assertEquals("q7", ((Catalog) answers.get(0)).getId());
    }

    /** A message without a type is answered with an error reply carrying the request back. */
    @Test
    public void untypedMessageGetsErrorReply() throws Exception {
        MessageRouter.getInstance().route("", new JSONObject("{\"id\":\"q8\"}"), page);
        settle();
        assertEquals(1, answers.size());
        assertEquals("", types.get(0));
        assertEquals("q8", answers.get(0).getData().optString("id"));
    }

    /** An upload keeps a JPEG quality from 1 to 100 and takes 70 for any other. */
    @Test
    public void uploadQualityOutsideOneToHundredBecomes70() throws Exception {
        int[][] cases = {{50, 50}, {100, 100}, {0, 70}, {150, 70}};
        for (int[] c : cases) {
            answers.clear();
            MessageRouter.getInstance().route(Route.KEY_2,
                    new JSONObject().put("title", "").put("subtitle", "/none.jpg").put("height", c[0]), page);
            settle();
            assertEquals(1, answers.size());
            assertEquals("quality " + c[0], c[1], ((Dimensions) answers.get(0)).getHeight());
        }
    }
}
