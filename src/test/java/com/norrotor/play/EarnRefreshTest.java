package com.norrotor.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.config.AppConfig;
import app.earn.view.EarnView;
import app.ids.ClassicsViewIds;

/**
 * The earn page's pull-to-refresh as the boot builds it: at state 7 the tab container builds EarnView,
 * which wires its refresh layout to itself and then stops at its title's hidden colour, before it
 * registers the listeners that would finish the header. A pull reaches EarnView.onRefresh, which at
 * boot state 8 flushes the boot back to the ad SDK step (event 12), where the ad settings are asked again.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class EarnRefreshTest {

    @Test
    public void pullOnTheEarnPageSendsTheBootBackToTheAdSdkStep() {
        AppRunner.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(AppRunner.runUntil(() -> AppConfig.getInstance().getVersion() == 8 && earnView() != null, 10000));
        List<String> changes = new CopyOnWriteArrayList<>();
        AppRunner.onMain(() -> AppConfig.getInstance().addListener((state, event) -> changes.add(state + "/" + event)));
        SmartRefreshLayout layout = AppRunner.onMain(() -> AppRunner.find(earnView(), SmartRefreshLayout.class));
        TextView title = layout.findViewById(ClassicsViewIds.srl_classics_title);

        AppRunner.onMain(() -> {
            layout.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
            layout.layout(0, 0, 360, 640);
            long t = SystemClock.uptimeMillis();
            for (int i = 0; i <= 11; i++) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 180, 100 + Math.min(i, 10) * 35, 0));
            }
        });

        assertEquals("Refreshing...", AppRunner.onMain(() -> title.getText().toString()));
        assertTrue(AppRunner.runUntil(() -> changes.contains("7/12")
                && changes.lastIndexOf("8/8") > changes.indexOf("7/12"), 5000));
    }

    /** The EarnView the tab container built last (its constructor stops before the container keeps it) */
    private static EarnView earnView() {
        try {
            Field instance = EarnView.class.getDeclaredField("instance");
            instance.setAccessible(true);
            return (EarnView) instance.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
