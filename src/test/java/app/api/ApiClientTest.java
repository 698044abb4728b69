package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.config3.AppConfig;
import app.log.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private HttpServer server;
    private final List<String> results = new ArrayList<>();

    private final ApiClient.Callback callback = new ApiClient.Callback() {
        @Override
        public void onResult(int code, Object data, String message) {
            results.add("result " + code + " " + ((JSONArray) data).length());
        }

        @Override
        public void onFailure(String message) {
            results.add("failure " + message);
        }
    };

    @Before
    public void startServer() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String body = exchange.getRequestURI().getPath().endsWith("/settings")
                    ? "{\"code\":0,\"data\":[1,2],\"msg\":\"ok\"}"
                    : "{\"code\":7,\"msg\":\"refused\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
        AppConfig.defaultUrl = null;
    }

    @Test
    public void replyReachesTheCallbackOnTheMainThreadAsResultOrFailure() throws Exception {
        AppConfig.defaultUrl = null;
        ApiClient.getInstance().fetchSettings(callback);
        awaitResults(1);

        AppConfig.defaultUrl = "http://localhost:" + server.getAddress().getPort();
        ApiClient.getInstance().fetchSettings(callback);
        awaitResults(2);
        ApiClient.getInstance().sendPair("label", callback);
        awaitResults(3);

        assertEquals("failure no server", results.get(0));
        assertEquals("result 0 2", results.get(1));
        assertEquals("failure refused", results.get(2));
    }

    private void awaitResults(int count) throws InterruptedException {
        for (int i = 0; i < 200 && results.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(results.size() >= count);
    }
}
