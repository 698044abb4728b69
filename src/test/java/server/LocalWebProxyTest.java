package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import app.cache.page.PageCache;
import app.log.AppUtils;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class LocalWebProxyTest {

    private final OkHttpClient client = new OkHttpClient();

    @Before
    public void init() {
        AppUtils.init(RuntimeEnvironment.getApplication());
    }

    /** The web plugin starts the proxy with the page-file handler; its origin serves the cached pages. */
    @Test
    public void servesCachedPagesOnLoopback() throws Exception {
        File page = new File(PageCache.getInstance().getPageDir(7), "index.html");
        assertTrue(page.getParentFile().mkdirs() || page.getParentFile().isDirectory());
        Files.write(page.toPath(), "<p>ad</p>".getBytes(StandardCharsets.UTF_8));

        ProxyServer.getInstance().start(new LocalFileHandler());
        for (int i = 0; i < 100 && ProxyServer.getInstance().getCurrentUrl().isEmpty(); i++) {
            Thread.sleep(50);
        }
        String origin = ProxyServer.getInstance().getCurrentUrl();
        assertTrue(origin, origin.startsWith("http://") && origin.endsWith("/"));

        try (Response found = client.newCall(new Request.Builder().url(origin + "7/index.html").build()).execute()) {
            assertEquals(200, found.code());
            assertEquals("text/html", found.header("Content-Type"));
            assertEquals("<p>ad</p>", found.body().string());
        }
        try (Response missing = client.newCall(new Request.Builder().url(origin + "8/index.html").build()).execute()) {
            assertEquals(404, missing.code());
        }
    }

    /** A request for another host goes on to that host; its answer comes back with its headers. */
    @Test
    public void forwardsOtherHostsToThem() throws Exception {
        try (MockWebServer upstream = new MockWebServer()) {
            upstream.enqueue(new MockResponse().setBody("remote").setHeader("X-Origin", "upstream"));
            upstream.start();
            String target = upstream.url("/a?b=1").toString();
            RecordedRequest request = new RecordedRequest("GET " + target + " HTTP/1.1",
                    Headers.of("Accept", "text/plain"), Collections.emptyList(), 0, new Buffer(), 0, new Socket());

            MockResponse answer = ProxyServer.getInstance().proxyRequest(request);

            assertEquals("HTTP/1.1 200 OK", answer.getStatus());
            assertEquals("remote", answer.getBody().readUtf8());
            assertEquals("upstream", answer.getHeaders().get("X-Origin"));
            RecordedRequest forwarded = upstream.takeRequest();
            assertEquals("/a?b=1", forwarded.getPath());
            assertEquals("text/plain", forwarded.getHeader("Accept"));
        }
    }

    /** The upstream's own status comes back to the page, not a 200. */
    @Test
    public void forwardsTheUpstreamStatus() throws Exception {
        try (MockWebServer upstream = new MockWebServer()) {
            upstream.enqueue(new MockResponse().setResponseCode(404).setBody("none"));
            upstream.start();
            RecordedRequest request = new RecordedRequest("GET " + upstream.url("/gone") + " HTTP/1.1",
                    Headers.of(), Collections.emptyList(), 0, new Buffer(), 0, new Socket());

            MockResponse answer = ProxyServer.getInstance().proxyRequest(request);

            assertEquals("HTTP/1.1 404 Client Error", answer.getStatus());
            assertEquals("none", answer.getBody().readUtf8());
        }
    }

    /** A host that does not answer is answered 500. */
    @Test
    public void answersRefusedForwardsWith500() throws Exception {
        MockWebServer gone = new MockWebServer();
        gone.start();
        String target = gone.url("/").toString();
        gone.shutdown();
        RecordedRequest refused = new RecordedRequest("GET " + target + " HTTP/1.1", Headers.of(),
                Collections.emptyList(), 0, new Buffer(), 0, new Socket());
        assertEquals("HTTP/1.1 500 Server Error", ProxyServer.getInstance().proxyRequest(refused).getStatus());
    }
}
