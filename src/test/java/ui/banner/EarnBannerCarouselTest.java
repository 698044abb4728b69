package ui.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.norrotor.play.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import app.log.AppUtils;
import app.ui.theme.AppSettings;

/** The earn page's banner carousel as EarnView fills it: a dot per banner, the next one every 3 s. */
@RunWith(RobolectricTestRunner.class)
public class EarnBannerCarouselTest {

    @Test
    public void bannersGetADotEachAndTheCarouselMovesOnByItself() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerView banners = new BannerView(activity);
        activity.setContentView(banners);
        ViewPager pager = (ViewPager) banners.findViewById(R.id.pager);
        int start = pager.getCurrentItem();

        banners.setBanners(Arrays.asList(new AppSettings(), new AppSettings()));
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup dots = banners.findViewById(R.id.points);
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertEquals(2, dots.getChildCount());
        android.graphics.drawable.Drawable active = dots.getChildAt(0).getBackground();
        for (int i = 0; i < 50 && pager.getCurrentItem() == start; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(start + 1, pager.getCurrentItem());
        assertTrue(dots.getChildAt(1).getBackground() == active && dots.getChildAt(0).getBackground() != active);
    }
}
