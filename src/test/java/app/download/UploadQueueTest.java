package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class UploadQueueTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<Integer> states = new CopyOnWriteArrayList<>();
    private final DownloadCallback callback = new DownloadCallback() {
        @Override
        public void onProgress(String url, String filePath, long bytesSent, long totalBytes, long speed) {
        }

        @Override
        public void onStateChanged(String url, String filePath, int state, String resultUrl, String message) {
            states.add(state);
        }
    };

    @Test
    public void aMissingFileIsRefusedAtOnce() {
        DownloadManager.getInstance().enqueueTask("http://localhost/up", 1, null, "/no/such/file", null, null, null, callback);
        assertEquals(Integer.valueOf(DownloadTask.STATE_ERR), states.get(0));
    }

    // a media type that doesn't parse fails the upload, and the same file can be sent again
    @Test
    public void aFailedUploadCanBeSentAgain() throws Exception {
        File file = folder.newFile("photo.jpg");
        DownloadManager manager = new DownloadManager();
        manager.enqueueTask("http://localhost/up", 0, null, file.getPath(), "file", null, "jpg", callback);
        manager.enqueueTask("http://localhost/up", 0, null, file.getPath(), "file", null, "jpg", callback);
        assertEquals(Arrays.asList(DownloadTask.STATE_WAITING, DownloadTask.STATE_ERR, DownloadTask.STATE_WAITING, DownloadTask.STATE_ERR), states);
    }

    // The upload's content-type header has a hidden name (""), which OkHttp refuses: the queued upload stops there
    @Test
    public void anUploadWaitsInTheQueueThenStopsAtItsHiddenHeaderName() throws Exception {
        File file = folder.newFile("photo.jpg");
        try {
            new DownloadManager().enqueueTask("http://localhost/up", 1, null, file.getPath(), "file", null, null, callback);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(Integer.valueOf(DownloadTask.STATE_WAITING), states.get(0));
        }
    }
}
