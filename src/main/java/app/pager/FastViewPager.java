/*
 * Makes page-change animations run for a fixed time by replacing, at construction, a private
 * ViewPager scroller field with a FixedScroller that uses a linear interpolator. The field is
 * looked up by reflection under a name from Strings.decode; if lookup or assignment fails, the
 * exception is swallowed and the stock scroller stays.
 */
package app.pager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import app.strings.Strings;

/**
 * 可调整动画时长的 ViewPager (利用反射)
 */
public class FastViewPager extends ViewPager {
    public FastViewPager(@NonNull Context context) {
        super(context);
        replaceScroller();
    }

    private void replaceScroller() {
        try {
            Field mField = ViewPager.class.getDeclaredField(Strings.decode("", ""));
            mField.setAccessible(true);
            Field tField = ViewPager.class.getDeclaredField(Strings.decode("", ""));
            tField.setAccessible(true);

            mField.set(this, new FixedScroller(getContext(), new LinearInterpolator()));
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }
    }

    /**
     * Both startScroll overloads end in super with this.duration, so any duration ViewPager asks
     * for is ignored; it is 300 ms unless the public field is changed.
     */
    public class FixedScroller extends Scroller {
        public int duration = 300;

        public FixedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
