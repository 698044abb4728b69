package locale.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import app.cache3.RecordStore;
import app.cache4.AssetCache;
import app.info.AppInfoManager;
import app.log.AppUtils;
import app.parser.RecordLoader;

/**
 * The app's info report refreshes the language packs: the refresh first copies the bundled packs into the
 * asset cache, which stops at the application it looks up by a hidden class name. No lookup is translated
 * while the default language's code is hidden (findLanguage("") has no pack to map names to ids).
 * The packs' reader itself: a 52-byte header, then records of size, id, flags and text.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguagePackTest {

    private static byte[] pack(int id, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(52);
        out.write(new byte[48]);
        byte[] desc = text.getBytes(StandardCharsets.UTF_8);
        out.writeInt(12 + desc.length);
        out.writeInt(id);
        out.writeInt(0);
        out.write(desc);
        return bytes.toByteArray();
    }

    @Test
    public void languageRefreshStopsAtTheAssetCacheApplication() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        AppInfoManager.getInstance().reportAppInfo();

        // the refresh's dispatcher reports the failure with its stack (class and method joined by a hidden "")
        String records = "";
        for (int i = 0; i < 200 && !records.contains("LanguageDownloaderstart"); i++) {
            Thread.sleep(50);
            records = RecordStore.getInstance().toJson().toString();
        }
        assertTrue(records, records.contains("AssetCachegetCacheDir") && records.contains("LanguageDownloaderstart"));
        assertNull(AssetCache.getApplication());
    }

    @Test
    public void recordsAreReadAfterTheHeaderAndABadRecordSizeStopsTheRead() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        byte[] good = pack(3, "Hola");
        byte[] bad = good.clone();
        bad[55] = 4; // a record shorter than its own 12-byte head
        StringBuilder events = new StringBuilder();
        Thread[] reader = new Thread[1];
        Semaphore ended = new Semaphore(0);
        RecordLoader.Listener listener = new RecordLoader.Listener() {
            @Override
            public void onStatus(String file, int tsmp, String desc) {
                events.append("status ").append(tsmp).append(' ').append(desc).append(';');
            }

            @Override
            public void onError(String file, int code, String detail) {
                events.append("end ").append(code).append(';');
                if (code == 0) {
                    reader[0] = Thread.currentThread();
                    ended.release();
                }
            }

            @Override
            public void onResult(String file, int size, String headerKey, String locKey, String stringBase) {
                events.append("header ").append(size).append(';');
            }
        };
        for (byte[] data : new byte[][]{good, bad}) {
            String path = RuntimeEnvironment.getApplication().getFilesDir() + "/pack" + data[55];
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(data);
            }
            new RecordLoader().load(path, listener);
            assertTrue(ended.tryAcquire(5, TimeUnit.SECONDS));
        }

        assertEquals("header 52;status 3 Hola;end 0;header 52;end 3;end 0;", events.toString());
        // the pack is read on the loader's own thread, not on the caller's
        assertNotSame(Thread.currentThread(), reader[0]);
    }
}
