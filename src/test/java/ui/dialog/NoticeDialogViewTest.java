package ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrotor.play.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.lifecycle.ActivityTracker;
import app.log.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogViewTest {

    @Test
    public void noticeNamesTheFirstReasonOfItsRemarksAndItsOkClosesTheResumedActivity() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        ActivityTracker.getInstance().register();
        Activity activity = Robolectric.setupActivity(Activity.class);
        DialogView notice = new DialogView(activity);

        notice.setRemarks("root,emulator");
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup items = notice.findViewById(R.id.content);
        assertEquals(1, items.getChildCount());
        assertEquals("notice_emulator_title", ((TextView) items.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("notice_emulator_desc", ((TextView) items.getChildAt(0).findViewById(R.id.desc)).getText().toString());

        notice.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
    }
}
