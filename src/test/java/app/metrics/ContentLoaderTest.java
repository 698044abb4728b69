package app.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.log.AppUtils;
import okhttp3.Headers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ContentLoaderTest {

    @Rule
    public final MockWebServer server = new MockWebServer();

    @Before
    public void init() {
        AppUtils.init(RuntimeEnvironment.getApplication());
    }

    private void load(String path) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        ContentLoader.getInstance().load(server.url(path).toString(), Headers.of(), new ContentLoader.Callback() {
            @Override
            public void onSuccess(byte[] response) {
                done.countDown();
            }

            @Override
            public void onError(String url, String error) {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /**
     * A refused answer is closed after its callback, so its connection goes back to the pool and a later
     * load goes out on it. (The callback runs before the close, so the very next load may still open a
     * second connection; the one after finds the first.)
     */
    @Test
    public void refusedAnswersGiveTheirConnectionBack() throws Exception {
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
            load("/missing");
        }

        assertEquals(0, server.takeRequest().getSequenceNumber());
        int second = server.takeRequest().getSequenceNumber();
        int third = server.takeRequest().getSequenceNumber();
        assertTrue("every load opened a new connection", second + third > 0);
    }
}
