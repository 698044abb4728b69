package app.config7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.config3.AppConfig;
import app.log.AppUtils;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsStoreTest {

    @Rule
    public final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        AppConfig.defaultUrl = server.url("/").toString();
    }

    @After
    public void stop() throws Exception {
        AppConfig.defaultUrl = null;
    }

    // The block names are hidden strings (""), so the remote JSON here names its blocks "" as well
    @Test
    public void remoteSettingsAreStoredAndReadBackOnTheNextStart() throws Exception {
        // the app's settings holder asks for the same settings at its start, so every request gets them
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"\":{\"\":{\"primaryKey\":\"remote\"}}}}");
            }
        });
        List<Integer> versions = new CopyOnWriteArrayList<>();
        SettingsManager.getInstance().addListener((version, data) -> versions.add(version));

        ConfigLoader.getInstance().load();
        for (int i = 0; i < 300 && !versions.contains(2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(versions.contains(1));
        assertTrue(versions.contains(2));
        assertEquals("/settings", server.takeRequest().getPath());
        JSONObject stored = new SettingsManager().getConfigData().toJsonObject();
        assertEquals("remote", stored.optString("primaryKey"));

        // each later load reaches the listeners as well
        for (int version = 3; version <= 4; version++) {
            ConfigLoader.getInstance().load();
            for (int i = 0; i < 300 && !versions.contains(version); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(versions.toString(), versions.contains(version));
        }
    }
}
