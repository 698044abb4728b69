package app.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.download.DownloadCallback;
import app.log.AppUtils;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class UrlFetcherContentTest {

    @Rule
    public final MockWebServer server = new MockWebServer();
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final DownloadCallback callback = new DownloadCallback() {
        @Override
        public void onProgress(String url, String filePath, long bytesSent, long totalBytes, long speed) {
        }

        @Override
        public void onStateChanged(String url, String filePath, int state, String resultUrl, String message) {
            results.add(state + " " + filePath);
        }
    };

    @Before
    public void start() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void fetchSendsTheHeadersAndKeepsTheBodyInACacheFile() throws Exception {
        server.enqueue(new MockResponse().setBody("content"));
        UrlFetcher.fetchWithHeaders(Collections.singletonMap("token", "t1"), server.url("/page").toString(), "en", null, null, callback);
        RecordedRequest request = server.takeRequest();
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(20);
        }

        assertEquals("t1", request.getHeader("token"));
        assertEquals("en", request.getHeader("Accept-Language"));
        assertTrue(results.get(0).startsWith("4 "));
        File file = new File(results.get(0).substring(2));
        assertEquals("content", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aFailedStatusOrAMissingUrlEndsInError() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        UrlFetcher.fetchWithHeaders(Collections.emptyMap(), server.url("/gone").toString(), null, null, null, callback);
        UrlFetcher.fetchWithHeaders(null, "", null, null, null, callback);
        for (int i = 0; i < 200 && results.size() < 2; i++) {
            Thread.sleep(20);
        }
        assertTrue(results.contains("5 null"));
        assertTrue(results.contains("5 "));
    }

    @Test
    public void fetchDirectKeepsTheBodyInACacheFile() throws Exception {
        server.enqueue(new MockResponse().setBody("direct"));
        UrlFetcher.fetchDirect(server.url("/direct").toString(), callback);
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, results.size());
        assertTrue(results.get(0).startsWith("4 "));
    }
}
