package app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.bridge.AppBridge;
import app.bridge.Route;
import app.log.AppUtils;
import app.model2.Catalog;
import app.model2.Dimensions;
import app.model2.Account;
import com.norrotor.play.AppServer;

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
        for (int i = 0; i < 250 && answers.isEmpty(); i++) {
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

    /**
     * An upload message sends the image to the app's server as a JPEG at its quality, 70 for one
     * outside 1 to 100, and answers the page with the server's path and the JPEG sent.
     */
    @Test
    public void uploadSendsTheImageAtItsQualityOutsideOneToHundred70() throws Exception {
        AppServer server = new AppServer();
        server.answers.put("upload", () -> "{\"path\":\"/img/1.jpg\"}");
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // quality asked, quality used, the JPEG's first luminance quantizer at that quality
        int[][] cases = {{50, 50, 16}, {100, 100, 1}, {0, 70, 10}, {150, 70, 10}};
        for (int[] c : cases) {
            answers.clear();
            server.requests.clear();
            MessageRouter.getInstance().route(Route.KEY_2,
                    new JSONObject().put("title", "").put("subtitle", image.getPath()).put("height", c[0]), page);
            settle();
            assertEquals(1, answers.size());
            assertNotNull(server.body("upload"));
            JSONObject answer = answers.get(0).getData();
            assertEquals("/img/1.jpg", answer.getString("subtitle"));
            assertEquals("quality " + c[0], c[1], answer.getInt("height"));
            assertEquals("quality " + c[0], c[2], firstQuantizer(Base64.decode(answer.getString("color"), Base64.DEFAULT)));
        }
    }

    private static int firstQuantizer(byte[] jpeg) {
        for (int i = 0; i + 5 < jpeg.length; i++) {
            if ((jpeg[i] & 0xFF) == 0xFF && (jpeg[i + 1] & 0xFF) == 0xDB) {
                return jpeg[i + 5] & 0xFF;
            }
        }
        return -1;
    }
}
