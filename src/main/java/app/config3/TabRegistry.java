/*
 * Tab registry. tabOrder lists tab ids by position, and getTabs lazily fills the shared mutable
 * tabs map with one TrackingConfig per id. indexOfTab turns an id into its position for the events
 * showInitialTab sends through EventHub.
 */
package app.config3;

import com.norrotor.play.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.info.AppInfoUtils;
import app.log.AppUtils;
import app.strings.Strings;
import tracking.TrackingConfig;
import app.util2.EventHub;

public interface TabRegistry {
    /**
     * A tab's position is its index here. Id 6 has a config in getTabs but no position, so
     * indexOfTab(6) returns -1.
     */
    int[] tabOrder = {1, 5, 2, 4, 3};
    int defaultTab = UiColors.primaryColor;

    Map<Integer, TrackingConfig> tabs = new HashMap<>();

    /**
     * 使用 synchronized + 双重检查空 Map 实现线程安全的懒加载。
     */
    static Map<Integer, TrackingConfig> getTabs() {
        // Emptiness is the only loaded marker, so any entry already present makes this return
        // without filling.
        if ( !tabs.isEmpty() ) {
            return tabs;
        }
        synchronized (TabRegistry.class ) {
            if ( !tabs.isEmpty() ) {
                return tabs;
            }

            // Both colors are computed once and shared by every entry.
            int ch = AppUtils.toOpaqueColor( 0x9c9da6 );
            int cg = AppUtils.toOpaqueColor( defaultTab );

            // Entries are built in a temporary anonymous map and copied in under the lock. Each
            // config's first argument repeats its key; for ids 1 to 4 the second argument is the
            // id minus one.
            tabs.putAll( new HashMap<Integer, TrackingConfig>() {{
                put(1, new TrackingConfig(1, 0, AppInfoUtils.lookupValue(Strings.text("", "")), R.drawable.app_home_normal, R.drawable.app_home_selected, ch, cg, Strings.text("", ""), Strings.text("", ""), null));
                put(2, new TrackingConfig(2, 1, AppInfoUtils.lookupValue(Strings.text("", "")), R.drawable.app_home_activity_normal, R.drawable.app_home_activity_selected, ch, cg, Strings.text("", ""), Strings.text("", ""), Collections.singletonList(1)));
                put(4, new TrackingConfig(4, 3, AppInfoUtils.lookupValue(Strings.text("", "")), R.drawable.app_home_invite_normal, R.drawable.app_home_invite_selected, ch, cg, Strings.text("", ""), Strings.text("", ""), null));
                put(3, new TrackingConfig(3, 2, AppInfoUtils.lookupValue(Strings.text("", "")), R.drawable.app_home_me_normal, R.drawable.app_home_me_selected, ch, cg, Strings.text("", ""), Strings.text("", ""), null));
                put(5, new TrackingConfig(5, 0, AppInfoUtils.lookupValue(Strings.text("", "")), R.drawable.app_home_video_normal, R.drawable.app_home_video_selected, ch, cg, Strings.text("", ""), Strings.text("", ""), null));
                put(6, new TrackingConfig(6, 0, AppInfoUtils.lookupValue(Strings.text("", "")), R.drawable.tabbar_home_normal, R.drawable.tabbar_home_select, ch, cg, Strings.text("", ""), Strings.text("", ""), null));
            }});
            return tabs;
        }
    }

    static void showInitialTab( ) {
        boolean found = false;
        for (int v : tabOrder) {
            if (v == 4) {
                found = true;
                break;
            }
        }
        // With tabOrder as declared, id 4 sits at index 3, so index 3 is sent. The else branch
        // would send id 3's index plus CODE_6.
        if ( found ) {
            EventHub.dispatchWhat( EventHub.TagNames.TAG, indexOfTab( 4 ) );
        } else {
            EventHub.dispatchWhat( EventHub.TagNames.TAG, indexOfTab( 3 ) );
            EventHub.dispatchWhat( EventHub.CodeNames.TAG, EventHub.CodeNames.CODE_6 );
        }
    }

    static int indexOfTab( int id ) {
        // Linear scan returning the first match, or -1 when the id is absent; indexOfTab(2) gives
        // 2.
        for ( int i = 0; i < tabOrder.length; i++) {
            if ( tabOrder[ i ] == id ) {
                return i;
            }
        }
        return -1;
    }
}
