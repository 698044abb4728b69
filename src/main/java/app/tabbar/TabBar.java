/*
 * Shows a horizontal strip of tabs, one TabBarItem per entry in TabRegistry.tabOrder, and keeps
 * track of which tab type is current. The constructor inflates the layout, builds the tabs,
 * publishes itself as the static instance and registers with EventHub and StateHolder. Clicks, hub
 * messages and visibility changes all end in selectTab. selectTab checks that the type is enabled,
 * sets the selected state on every item, stores the type, records an analytics event from that
 * type's config and then calls every listener.
 */
package app.tabbar;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrotor.play.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.api.Analytics;
import app.config3.TabRegistry;
import app.track.StateHolder;
import app.util2.EventHub;
import tracking.TrackingConfig;
import tracking.TrackingRule;
import ui.tabbar.TabBarItem;

public class TabBar extends LinearLayout implements View.OnClickListener, TrackingRule, EventHub.MessageListener{

    public interface TabListener{
        void onTabSelected(int tabType);
    }
    private Map<Integer, TabBarItem> tabViews = new HashMap<>();
    private ViewGroup container;
    /**
     * Type 1 is the default tab, and it is the fallback when the current tab is hidden.
     */
    private int curTab = 1;
    private Set<TabListener> listeners = new HashSet<>();

    /**
     * Holds the most recently constructed bar; stays null until one is built.
     */
    private static TabBar instance = null;

    public TabBar(Context context){
        super(context);
        LayoutInflater.from(context).inflate(R.layout.tabbar, this);
        initTabs();
        // Set only after initTabs, so getInstance never returns a bar whose tabs are not built
        // yet.
        instance = this;
        EventHub.getInstance().register(EventHub.TagNames.TAG, this);
        StateHolder.getInstance().attach(this);
    }

    private void notifyListeners(int tabType){
        // Listeners are kept in a HashSet, so the order of calls is not defined.
        for (TabListener listener : listeners){
            listener.onTabSelected(tabType);
        }
    }

    private void reportTab(int tabType){
        String label = StateHolder.getInstance().getConfig(tabType).eventValue;
        String key = StateHolder.getInstance().getConfig(tabType).eventKey;
        Analytics.record(key, label);
    }

    @Override
    public void onClick(View view) {
        if (!(view instanceof TabBarItem)){
            return;
        }
        TabBarItem tabView = (TabBarItem)view;
        selectTab(tabView.getType());
    }

    @Override
    public void updateVisibility() {
        for (TabBarItem tabView : tabViews.values()){
            tabView.setVisibility(StateHolder.getInstance().isEnabled(tabView.getType()) ? VISIBLE : GONE);
            // If the current tab has just been hidden, try to move to type 1; selectTab does
            // nothing if type 1 is also disabled.
            if (curTab == tabView.getType() && tabView.getVisibility() != VISIBLE){
                selectTab(1);
            }
        }
    }

    public void selectTab(int type){
        // A disabled type is ignored entirely: no change of state, no analytics, no listener
        // calls.
        if (!StateHolder.getInstance().isEnabled(type)) return;
        for (TabBarItem tabView : tabViews.values()){
            tabView.setSelectedState(tabView.getType() == type ? 1 : 0);
        }
        curTab = type;
        // Runs on every selection, including a tap on the tab that is already current.
        reportTab(type);
        notifyListeners(type);
    }

    public void addListener(TabListener listener){
        // A null listener is ignored, and adding the same listener twice has no effect.
        if (listener == null || listeners.contains(listener)) return;
        listeners.add(listener);
    }

    void initTabs(){
        // Needs the layout inflated in the constructor, which contains the container view.
        container = (ViewGroup) findViewById(R.id.container);
        curTab = 1;
        for (int i : TabRegistry.tabOrder){
            TrackingConfig config = StateHolder.getInstance().getConfig(i);
            TabBarItem tabView = new TabBarItem(getContext());
            tabView.init(config.type, config.normalImageRes, config.selectedImageRes,
                    config.title, config.normalTextColor, config.selectedTextColor);
            // Only the item for type 1 starts out selected, matching curTab.
            tabView.setSelectedState(curTab == i ? 1 : 0);
            tabView.setOnClickListener(this);
            tabView.setVisibility(StateHolder.getInstance().isEnabled(config.type) ? VISIBLE : GONE);
            container.addView(tabView);
            // Items are keyed by registry entry, which is the key that setTabBadge looks up.
            tabViews.put(i, tabView);
        }
    }

    @Override
    public void onMessage(String msg, Message message) {
        if (msg.equals(EventHub.TagNames.TAG)){
            // message.what picks a tab by its position in the tab order, wrapping around
            int tag = message.what;
            // Example: if tabOrder has 4 entries and what is 6, the index is 2, so the third tab
            // is selected.
            int index = tag % TabRegistry.tabOrder.length;
            selectTab(TabRegistry.tabOrder[index]);
        }
    }

    public void setTabBadge(int tabType, int badge){
        // An unknown tab type has no item and is ignored.
        TabBarItem item = tabViews.get(tabType);
        if (item != null){
            item.setBadgeCount(badge);
        }
    }

    public static TabBar getInstance(){
        return instance;
    }

    public int getCurTab() {
        return curTab;
    }
}
