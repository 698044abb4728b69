package app.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.deeplink.DeepLink2;
import app.log.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class PushToastTest {

    /**
     * PushManager.start (no first-commit code calls it) takes a push from any thread to the main
     * thread, where it builds and shows the PushToast; building it stops at the hidden inflater service
     * name: getSystemService("") gives no inflater to inflate the toast's layout with.
     */
    @Test
    public void startBuildsThePushToastOnTheMainThreadWhichStopsAtItsHiddenInflaterName() throws Exception {
        Thread push = new Thread(() -> PushManager.getInstance().start(RuntimeEnvironment.getApplication(),
                DeepLink2.fromPayload("{\"\":\"Bonus\"}")));
        push.start();
        push.join();

        NullPointerException stop = assertThrows(NullPointerException.class,
                () -> shadowOf(Looper.getMainLooper()).idle());
        List<String> path = new ArrayList<>();
        for (StackTraceElement frame : Arrays.copyOf(stop.getStackTrace(), 4)) {
            path.add(frame.getClassName().substring(frame.getClassName().lastIndexOf('.') + 1) + "." + frame.getMethodName());
        }
        assertEquals(Arrays.asList("PushToast.setupViews", "PushToast.<init>", "PushToast.showPush", "PushManager.showToast"), path);
        assertTrue(stop.getMessage(), stop.getMessage().contains("LayoutInflater.inflate"));
    }

    // The push extras' keys are hidden (""), so a push's text is also its encoded deep link
    @Test
    public void aPushWhoseEncodedLinkIsNotBase64IsStillHandled() {
        PushManager.getInstance().handleIntent(new Intent().putExtra("", "Bonus"));
    }

    @Test
    public void aCustomToastSubclassIsBuiltOnTheAppAndShows() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        CustomToast toast = new CustomToast() {};
        toast.setView(new TextView(RuntimeEnvironment.getApplication()));
        toast.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toast, ShadowToast.getLatestToast());
    }
}
