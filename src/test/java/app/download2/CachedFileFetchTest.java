package app.download2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.cache5.CacheStore;
import app.crypto.HashUtil;
import app.log.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class CachedFileFetchTest {

    @Before
    public void start() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
    }

    // A cached file is kept under the hash of its url; the hidden folder and suffix names are ""
    @Test
    public void theCacheFindsAFileByItsUrl() throws Exception {
        String url = "http://localhost/pack.zip";
        assertNull(CacheStore.getCachedFileWithSuffix(RuntimeEnvironment.getApplication(), url, null));
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "");
        Files.write(new File(dir, HashUtil.hashUtf8(url)).toPath(), new byte[]{1, 2});

        File cached = CacheStore.getCachedFileWithSuffix(RuntimeEnvironment.getApplication(), url, null);
        assertEquals(2, cached.length());
    }
}
