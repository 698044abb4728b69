package app.earn.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norrotor.play.R;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.ids.ClassicsViewIds;
import app.refresh.api.RefreshContent;

/** The earn page's pull-to-refresh as EarnView.initRefresh joins it: its layout, the classic header, a listener. */
@RunWith(RobolectricTestRunner.class)
public class EarnRefreshTest {

    private SmartRefreshLayout layout;
    private TextView title;
    private int refreshes;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.root_earn);
        RefreshContent refresh = activity.findViewById(R.id.refreshLayout);
        ClassicsHeader header = new ClassicsHeader(activity);
        refresh.setRefreshHeader(header);
        refresh.setRefreshListener(r -> refreshes++);
        layout = (SmartRefreshLayout) refresh.getLayout();
        layout.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 360, 640);
        title = header.findViewById(ClassicsViewIds.srl_classics_title);
    }

    @Test
    public void pullPastTheHeaderRefreshesUntilFinished() {
        assertEquals("Pull down to refresh", title.getText().toString());

        drag(100, 450);

        assertEquals(1, refreshes);
        assertEquals(RefreshState.Refreshing, layout.getState());
        assertEquals("Refreshing...", title.getText().toString());

        layout.finishRefresh(true);
        assertEquals("Refresh finished", title.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(RefreshState.None, layout.getState());
        assertEquals(0f, layout.getChildAt(0).getTranslationY(), 0f);
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 180, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 180, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 180, toY, 0));
    }
}
