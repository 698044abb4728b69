package app.tabbar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrotor.play.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config3.TabRegistry;
import app.log.AppUtils;
import app.util2.EventHub;
import tracking.TrackingConfig;

/** The main screen's bottom bar as TabContainer joins it: a listener that shows the tab's page. */
@RunWith(RobolectricTestRunner.class)
public class TabBarSelectionTest {

    private TabBar bar;
    private final List<Integer> shown = new ArrayList<>();

    @Before
    public void setUp() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bar = new TabBar(activity);
        bar.addListener(shown::add);
        idle();
    }

    @Test
    public void tapShowsTheTabAndMarksItsItemInTheSelectedColour() {
        assertEquals(TabRegistry.tabOrder.length, items().getChildCount());
        assertTitleColours(1);

        item(2).performClick();
        idle();

        assertEquals(Arrays.asList(2), shown);
        assertEquals(2, bar.getCurTab());
        assertTitleColours(2);
    }

    @Test
    public void hubMessagePicksTheTabAtThatPositionOfTheOrder() {
        EventHub.dispatchWhat(EventHub.TagNames.TAG, TabRegistry.indexOfTab(3) + TabRegistry.tabOrder.length);
        idle();

        assertEquals(Arrays.asList(3), shown);
        assertTitleColours(3);
    }

    @Test
    public void badgeShowsItsCountAndHidesAtZero() {
        TextView badge = item(4).findViewById(R.id.red_point);

        bar.setTabBadge(4, 7);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("7", badge.getText().toString());

        bar.setTabBadge(4, 0);
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    private void assertTitleColours(int selectedTab) {
        for (int tab : TabRegistry.tabOrder) {
            TrackingConfig config = TabRegistry.getTabs().get(tab);
            int expected = tab == selectedTab ? config.selectedTextColor : config.normalTextColor;
            TextView title = item(tab).findViewById(R.id.view_title);
            assertEquals("title colour of tab " + tab, expected, title.getCurrentTextColor());
        }
    }

    private ViewGroup items() {
        return bar.findViewById(R.id.container);
    }

    private View item(int tab) {
        return items().getChildAt(TabRegistry.indexOfTab(tab));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
