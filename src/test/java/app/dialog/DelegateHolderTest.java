package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.log.AppUtils;
import app.util2.EventHub;

@RunWith(RobolectricTestRunner.class)
public class DelegateHolderTest {

    @Test
    public void finishedDownloadClosesTheTipAndOpensTheInstallerAFailedOneLeavesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        Activity activity = Robolectric.setupActivity(Activity.class);
        DownloadTipPopup tip = new DownloadTipPopup(activity, 0, false);
        tip.showWithUrl(activity.findViewById(android.R.id.content), "http://localhost/app.apk");
        DelegateHolder listener = new DelegateHolder(tip);

        listener.onStatus("http://localhost/app.apk", 5, null, "refused");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tip.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        File apk = new File(app.getFilesDir(), "app.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(1);
        }
        listener.onStatus("http://localhost/app.apk", 4, apk.getPath(), "");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tip.isShowing());
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content://com.norrotor.play.files/files/app.apk", installer.getData().toString());
    }

    // the download message's effect can't be watched: the hidden cache name makes the download's file the files
    // folder itself, whose install throws in FileProvider (and keeps its roots for later tests); so count the listeners
    @Test
    public void aTipShownAgainAfterADismissListensForTheDownloadMessageAgain() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.setupActivity(Activity.class);
        DownloadTipPopup tip = new DownloadTipPopup(activity, 0, false);
        tip.showWithUrl(activity.findViewById(android.R.id.content), "http://localhost/app.apk");
        int listening = EventHub.getInstance().getHandlers(EventHub.ActionNames.TAG).size();
        tip.dismiss();
        tip.showWithUrl(activity.findViewById(android.R.id.content), "http://localhost/app.apk");
        assertEquals(listening, EventHub.getInstance().getHandlers(EventHub.ActionNames.TAG).size());
    }
}
