package app.download3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.log.AppUtils;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloadQueueTest {

    @Rule
    public final MockWebServer server = new MockWebServer();
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onProgress(String url, long chunk, long current, long total) {
        }

        @Override
        public void onStatus(String url, int status, String dataPath, String message) {
            statuses.add(status);
            paths.add(dataPath);
        }
    };

    @Before
    public void start() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
    }

    // The cache file's name comes from a digest whose name is hidden (""), so every url maps to the
    // files folder itself: it exists, so the download counts as done at once and unsent, and the
    // installer hand-off refuses the folder (FileProvider shares files, not the root itself).
    @Test
    public void apkDownloadEndsAtOnceOnTheFilesFolderWhileTheDigestNameIsHidden() throws Exception {
        DownloadManager.getInstance().download(server.url("/app.apk").toString(), listener);
        DownloadManager.getInstance().startDownload(null, "app", "update", server.url("/app.apk").toString(), "com.norrotor.play");
        waitFor(4);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(RuntimeEnvironment.getApplication().getFilesDir().getPath(), paths.get(0));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void downloadWritesTheFileAndReportsProgressThenDone() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[10000])));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "whole.apk");
        DownloadManager manager = new DownloadManager();
        run(manager, server.url("/whole.apk").toString(), file);

        waitFor(4);
        assertEquals(10000, Files.size(file.toPath()));
        assertEquals(Integer.valueOf(1), statuses.get(0));
        assertTrue(statuses.contains(2));

        // once the task has left the running count, no descriptor of this process still holds the file
        for (int i = 0; i < 500 && (int) field(manager, "activeCount") != 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, (int) field(manager, "activeCount"));
        Path path = file.toPath().toRealPath();
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    assertFalse(fd + " still open on " + path, path.equals(Files.readSymbolicLink(fd)));
                } catch (IOException closedMeanwhile) {
                }
            }
        }
    }

    @Test
    public void cancelStopsARunningDownloadWhichIsNotReportedDone() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[200000])).throttleBody(4096, 50, TimeUnit.MILLISECONDS));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "part.apk");
        DownloadManager manager = new DownloadManager();
        String url = server.url("/part.apk").toString();
        run(manager, url, file);
        for (int i = 0; i < 200 && !statuses.contains(2); i++) {
            Thread.sleep(10);
        }
        manager.cancel(url);

        waitFor(6);
        Thread.sleep(300);
        assertFalse(statuses.contains(4));
        assertFalse(file.exists());
    }

    // An error reply is no download: the task fails and its body is not left as the file
    @Test
    public void errorStatusFailsTheTaskAndLeavesNoFile() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.apk");
        run(new DownloadManager(), server.url("/missing.apk").toString(), file);

        for (int i = 0; i < 500 && !statuses.contains(4) && !statuses.contains(5); i++) {
            Thread.sleep(20);
        }
        assertFalse(statuses.contains(4));
        assertTrue(statuses.contains(5));
        assertFalse(file.exists());
    }

    // Puts one task in the queue and starts it, as download() does for a url whose file is not there yet
    @SuppressWarnings("unchecked")
    private void run(DownloadManager manager, String url, File file) throws Exception {
        DownloadTask task = new DownloadTask(url, file.getPath(), listener);
        ((List<DownloadTask>) field(manager, "pendingQueue")).add(task);
        ((Map<String, DownloadTask>) field(manager, "pendingByUrl")).put(url, task);
        task.setStatus(1);
        Method next = DownloadManager.class.getDeclaredMethod("startNextTask");
        next.setAccessible(true);
        next.invoke(manager);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private void waitFor(int status) throws InterruptedException {
        for (int i = 0; i < 500 && !statuses.contains(status); i++) {
            Thread.sleep(20);
        }
        assertTrue(statuses.contains(status));
    }
}
