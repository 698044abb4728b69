package install.referrer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.log.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class PlayInstallReferrerTest {

    @Test
    public void unavailableReferrerIsReportedOnceWithoutConnecting() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        List<String> results = new ArrayList<>();

        // the client's class name is hidden, so the source finds the client unavailable
        new PlayInstallReferrer().fetchReferrer((success, record) -> results.add(success + " " + record));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals("false null", results.get(0));
    }
}
