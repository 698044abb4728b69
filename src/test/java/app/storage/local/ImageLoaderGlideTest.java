package app.storage.local;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import app.log.AppUtils;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderGlideTest {

    @Rule
    public final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
    }

    // load() fetches into Glide's disk cache and hands back the file through the app's file decoder
    @Test
    public void loadHandsBackTheDownloadedImageFile() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray())));

        AtomicReference<File> loaded = new AtomicReference<>();
        ImageLoader.getInstance().load(server.url("/a.png").toString(), (url, file) -> loaded.set(file));
        for (int i = 0; i < 300 && loaded.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertNotNull(loaded.get());
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(loaded.get().toPath()));
        assertTrue(server.getRequestCount() >= 1);
    }

    // display() shows the placeholder, then the image from the url in its place
    @Test
    public void displayShowsTheDownloadedImage() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(6, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Buffer png = new Buffer();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(png));
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(6, 3));

        ImageLoader.getInstance().display(server.url("/b.png").toString(), com.norrotor.play.R.drawable.def_image, view);
        assertNotNull(view.getDrawable());
        for (int i = 0; i < 300 && view.getDrawable().getIntrinsicWidth() != 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(6, shown.getWidth());
        assertEquals(3, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(2, 1));
    }
}
