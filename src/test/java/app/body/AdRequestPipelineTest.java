package app.body;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.connection.HttpHandler;
import app.connection.HttpsHandler;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AdRequestPipelineTest {

    @Rule
    public final MockWebServer server = new MockWebServer();

    // The hidden protocol names ("") pick no handler, so a request ends on its failure path unsent
    @Test
    public void requestEndsOnTheFailurePathWhileTheProtocolNamesAreHidden() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> error = new AtomicReference<>();
        RequestFactory.createBuilder()
                .setUrl(server.url("/ad").toString())
                .setCallback(new AdRequest.AdRequestCallback() {
                    @Override
                    public void onError2(String message) {
                        error.set(message);
                        done.countDown();
                    }

                    @Override
                    public void onResponse(Response response) {
                        done.countDown();
                    }
                })
                .execute(RuntimeEnvironment.getApplication());

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("", error.get());
        assertNull(RequestFactory.createDefaultBuilder().setUrl(server.url("/ad").toString()).build());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void requestWithoutContextOrUrlFailsAtOnce() {
        AtomicReference<String> error = new AtomicReference<>();
        AdRequest.AdRequestCallback callback = new AdRequest.AdRequestCallback() {
            @Override
            public void onError2(String message) {
                error.set("failed");
            }

            @Override
            public void onResponse(Response response) {
            }
        };
        RequestFactory.createBuilder().setUrl(server.url("/").toString()).setCallback(callback).execute(null);
        assertEquals("failed", error.getAndSet(null));
        RequestFactory.createBuilder().setCallback(callback).execute(RuntimeEnvironment.getApplication());
        assertEquals("failed", error.get());
    }

    // What the http handler does with a request once one is picked: headers and payload out, status, headers and body back
    @Test
    public void handlerPostsThePayloadAndReadsTheReplyWithoutFollowingRedirects() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(302).setHeader("Location", "/next").setHeader("ETag", "v1").setBody("moved"));
        MultiValueMap headers = new MultiValueMap();
        headers.add2("If-None-Match", "v0");
        AdRequest request = create(AdRequest.builder().setUrl(server.url("/file").toString())
                .setTracker(null).setPayload(new ByteArrayBody("data".getBytes("UTF-8"))).connectTimeout(5000));
        HttpHandler handler = new HttpsHandler();
        Response response = handler.load(request);

        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        assertEquals("data", recorded.getBody().readUtf8());
        assertEquals(302, response.getStatusCode());
        assertEquals("v1", response.getHeaders().getFirst("ETag"));
        assertEquals("moved", new String(response.getBody().toBytes(), "UTF-8"));
        response.close();
        assertEquals(1, server.getRequestCount());

        server.enqueue(new MockResponse().setBody("ok"));
        Response get = new HttpHandler().load(create(AdRequest.builder().setUrl(server.url("/get").toString()).setTracker(headers)));
        RecordedRequest second = server.takeRequest();
        assertEquals("GET", second.getMethod());
        assertEquals("v0", second.getHeader("If-None-Match"));
        assertEquals(200, get.getStatusCode());
        get.close();
    }

    private static AdRequest create(AdRequest.AdRequestBuilder builder) throws Exception {
        Constructor<AdRequest> constructor = AdRequest.class.getDeclaredConstructor(AdRequest.AdRequestBuilder.class);
        constructor.setAccessible(true);
        return constructor.newInstance(builder);
    }
}
