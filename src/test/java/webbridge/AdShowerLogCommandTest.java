package webbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.log.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class AdShowerLogCommandTest {

    private Application app;

    @Before
    public void init() {
        app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
    }

    private Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(25);
        }
        return null;
    }

    /**
     * The page's log command hands the download to DownloadManager with a CallPayload (the download
     * itself stops at DownloadUtils' hidden digest name); the finished file goes to the installer.
     */
    @Test
    public void downloadedApkGoesToTheInstaller() throws Exception {
        java.io.File apk = new java.io.File(app.getFilesDir(), "game.apk");
        java.nio.file.Files.write(apk.toPath(), new byte[]{1, 2, 3});
        AdShower shower = new AdShower(null, null, null);

        new app.webbridge.CallPayload(shower, "apk", "Game", "http://127.0.0.1:9/game.apk", "com.example.game")
                .onStatus("http://127.0.0.1:9/game.apk", 4, apk.getPath(), "");

        Intent install = nextStarted();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** An app already installed is launched instead. */
    @Test
    public void logCommandLaunchesAnInstalledApp() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.game");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, new android.content.pm.ResolveInfo() {{
            activityInfo = new android.content.pm.ActivityInfo();
            activityInfo.packageName = "com.example.game";
            activityInfo.name = "Main";
        }});

        new AdShower(null, null, null).onLog("http://127.0.0.1:9/game.apk", "com.example.game", "Game", "apk");

        Intent started = nextStarted();
        assertNotNull(started);
        assertEquals("com.example.game", started.getComponent() != null
                ? started.getComponent().getPackageName() : started.getPackage());
    }
}
