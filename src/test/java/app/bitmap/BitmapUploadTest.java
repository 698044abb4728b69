package app.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import app.config3.AppConfig;
import app.log.AppUtils;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class BitmapUploadTest {

    @Rule
    public final MockWebServer server = new MockWebServer();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @After
    public void reset() {
        AppConfig.defaultUrl = null;
    }

    // The picked image goes up as a multipart form with the app's params as headers; a failed status throws
    @Test
    public void uploadPostsTheImageWithTheAppParamsAndHandsBackTheReply() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().endsWith("/settings") ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody("{\"errno\":0}");
            }
        });
        AppUtils.init(RuntimeEnvironment.getApplication());
        AppConfig.defaultUrl = server.url("/photo").toString();
        File image = folder.newFile("crop.jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});

        assertEquals("{\"errno\":0}", BitmapLoader.getInstance().upload(image).string());
        RecordedRequest upload = server.takeRequest();
        while (upload.getPath().endsWith("/settings")) {
            upload = server.takeRequest();
        }
        assertEquals("POST", upload.getMethod());
        assertTrue(upload.getHeader("Content-Type").startsWith("multipart/form-data"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), upload.getHeader("package"));
        assertTrue(upload.getBody().readUtf8().contains("crop.jpg"));

        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(500);
            }
        });
        try {
            BitmapLoader.getInstance().upload(image);
            fail();
        } catch (IOException expected) {
        }
    }
}
