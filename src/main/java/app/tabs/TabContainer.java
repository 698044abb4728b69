/*
 * Hosts a set of full-screen tab views stacked in one container and shows one at a time under a
 * tab bar. Construction inflates the layout, builds a view for each entry in TabRegistry.tabOrder,
 * wires the tab bar to selectTab, subscribes to the MessageBus throttle channel, and then selects
 * tab 1. selectTab updates the current tab, the tracked activity state, each view's visibility and
 * the status bar. A throttle active message refreshes whichever tab is current.
 */
package app.tabs;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norrotor.play.R;

import java.util.HashMap;
import java.util.Map;

import app.earn.view.EarnView;
import app.shadow.view.ShadowTabView;
import app.config3.TabRegistry;
import app.track.ActivityTracker;
import app.ui.base.BaseActivity;
import app.util2.MessageBus;
import app.log.AppUtils;
import app.tabbar.TabBar;
import app.tab.TabItem;
import app.endcard.BaseTabView;

public class TabContainer extends RelativeLayout implements MessageBus.BusListener {

    ViewGroup container;
    /**
     * Keyed by tab id; if an id repeats in tabOrder, only the last view is kept here, although
     * both views stay in the container.
     */
    Map<Integer, TabItem> tabViews = new HashMap<>();
    int currentTab;

    public TabContainer(Context context) {
        super(context);
        // Inflating must come first because initTabs looks up the container and the tab bar
        // placeholder by id, and selectTab needs the tabs that initTabs builds.
        LayoutInflater.from(context).inflate(R.layout.root_container, this);
        initTabs();
        selectTab(1);
    }

    @Override
    public void onMessage(String key, Message msg) {
        int msgType = msg.what;

        if (key.equals(MessageBus.Throttle.TAG)) {
            if (msgType == MessageBus.Throttle.STATE_ACTIVE) {
                // get returns null when currentTab has no view, for example when tab 1 is absent
                // from tabOrder.
                TabItem currentView = tabViews.get(currentTab);
                if (currentView != null) {
                    currentView.refresh();
                }
            }
        }
    }

    public void dispatchPageSelected(int index) {
        for (TabItem entry : tabViews.values()) {
            // Only BaseTabView entries receive the index; other tab types are skipped.
            if (entry instanceof BaseTabView) {
                ((BaseTabView) entry).onPageSelected(index);
            }
        }
    }


    void initTabs() {
        container = findViewById(R.id.container);

        for (int tab : TabRegistry.tabOrder) {
            ViewGroup tabView;
            // Tabs 1 and 5 get their own view classes; every other id uses BaseTabView.
            if (tab == 1) {
                tabView = new EarnView(getContext(), tab);
            } else if (tab == 5) {
                tabView = new ShadowTabView(getContext(), tab);
            } else {
                tabView = new BaseTabView(getContext(), tab);
            }
            tabView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            ));
            container.addView(tabView);
            ((Map) tabViews).put(tab, tabView);
        }
        TabBar tabBar = new TabBar(getContext());
        // Swaps the placeholder for the real TabBar while keeping its layout, then sends its
        // selections to selectTab.
        AppUtils.replaceViewKeepingLayout(findViewById(R.id.tabbar), tabBar);
        tabBar.addListener(this::selectTab);
        registerMessageListener();
    }

    public void selectTab(int tab) {
        currentTab = tab;
        ActivityTracker.getInstance().setState(tab);

        for (TabItem tabView : tabViews.values()) {
            // If no view has this id, every tab is hidden and the status bar stays as it was.
            if (tabView.getTab() == tab) {
                BaseActivity act = (BaseActivity) AppUtils.getActivity(this);
                // Tab 3 restores the default status bar; every other tab gets a white one.
                if (tab == 3) {
                    act.resetStatusBar();
                } else {
                    act.applyStatusBarColor(Color.WHITE);
                }
                tabView.setVisibility(VISIBLE);
                tabView.show();
                continue;
            }

            tabView.setVisibility(INVISIBLE);
            tabView.hide();
        }

        AppUtils.hideKeyboard(AppUtils.getActivity(this));
    }

    void registerMessageListener() {
        MessageBus.getInstance().register(MessageBus.Throttle.TAG, this);
    }

}
