/*
 * Tab strip that builds one TabItemView per referrer item from InstallReferrerManager, with a
 * leading combined tab keyed Defaults.KEYWORD when there are several. The constructor subscribes
 * to Settings2 and the referrer manager, and their callbacks call rebuildTabs. rebuildTabs clears
 * the tabs, repopulates the container and schedules selection of the first tab. A click maps the
 * view back to its TabHolder. Selection goes through AppUtils.runInBackground, marks the holders
 * and notifies the SelectionListener when the chosen tab changes.
 */
package app.ui.tabbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norrotor.play.R;

import java.util.ArrayList;
import java.util.List;

import app.config3.Defaults;
import app.log.AppUtils;
import app.referrer.client.InstallReferrerManager;
import app.settings.Settings2;
import app.settings.model.PreferenceItem;
import app.strings.Strings;

public class TabBar extends FrameLayout implements View.OnClickListener, Settings2.Listener, InstallReferrerManager.ReferrerMonitor {

    private LinearLayout container;
    private List<TabHolder> tabs;
    private Boolean initialized = null;
    private TabHolder selected;
    private SelectionListener listener;

    public TabBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.earn_ow_tabbar, this);
        findViews();
        Settings2.getInstance().addListener(this);
        InstallReferrerManager.getInstance().registerMonitor(this);
    }

    /**
     * Starting from the current selection means an unknown tabId keeps it. Holders whose id
     * matches are marked selected and all others cleared; with duplicate ids the last match wins.
     * Example: with A selected, selecting A sends no callback, while selecting B makes B current
     * and passes B to the listener.
     */
    private void selectTab(String tabId) {
        TabHolder sel = selected;
        for(TabHolder h : tabs){
            if (h.tabId.equals(tabId)){
                sel = h;
            }
            h.setSelected(h.tabId.equals(tabId));
        }
        if(sel == null || selected == null || !selected.tabId.equals(sel.tabId)){
            selected = sel;
            if(listener!=null){
                listener.onTabSelected(sel.tabId);
            }
        }
    }

    private void selectTabLater(String tabId){
        // TextUtils.isEmpty also covers null, so neither null nor empty ids schedule anything.
        if(TextUtils.isEmpty(tabId)){return;}
        AppUtils.runInBackground(()->{
            selectTab(tabId);
        });
    }

    private void findViews(){
        container = findViewById(R.id.container);
        // The bar starts hidden and is only shown by a rebuild that finds items.
        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        TabHolder clicked = null;
        // Clicks are matched by view identity, so views that do not belong to the current tabs are
        // ignored.
        for (TabHolder holder: tabs) {
            if(v == holder.view){
                clicked = holder;
                break;
            }
        }
        if(clicked!=null){
            selectTabLater(clicked.tabId);
        }
    }

    public void rebuildTabs(){
        // The hidden flag decides which referrers are listed, because listReferrers receives its
        // negation.
        boolean testMode = Settings2.getInstance().getConfig().isHidden();
        if(container!=null){
            container.removeAllViews();
        }
        if(this.tabs == null){
            this.tabs = new ArrayList<>();
        }
        this.tabs.clear();
        // Clearing the selection makes the next selectTab call count as a change, so the listener
        // hears about the first tab after every rebuild.
        selected = null;
        List<PreferenceItem> items = InstallReferrerManager.getInstance().listReferrers(!testMode);
        // When the list is null or empty, the old views are still removed, but visibility keeps
        // whatever value it had before.
        if(items!=null && !items.isEmpty()) {
            // The combined tab is only added for two or more items and then comes first, so the
            // initial selection lands on it; with a single item, that item's own tab is selected.
            if (items.size() > 1) {
                TabHolder all = new TabHolder(getContext(), Defaults.KEYWORD, Defaults.getAllTabTitle());
                tabs.add(all);
                all.view.setOnClickListener(this);
                container.addView(all.view);
            }
            for (PreferenceItem item : items) {
                // The item title becomes the tab id, and the formatted summary becomes the
                // displayed text.
                TabHolder h = new TabHolder(getContext(), item.getTitle(), item.getFormattedSummary());
                tabs.add(h);
                h.view.setOnClickListener(this);
                container.addView(h.view);
            }
            AppUtils.logDebug(Strings.get("", "") + container.getChildCount());
            selectTabLater(tabs.get(0).tabId);
            setVisibility(tabs.size() > 0 ? VISIBLE : GONE);
        }
    }

    public void setCallback(SelectionListener listener){
        this.listener = listener;
    }

    /**
     * Result types 1 and 2 rebuild the tabs; any other type is ignored.
     */
    @Override
    public void onRequestResult(int type) {
        switch (type){
            case 2:
            case 1: {
                rebuildTabs();
            }
            break;
        }
    }

    @Override
    public void onPhaseChanged(int type) {
        // Only phase type 2 rebuilds the tabs.
        switch (type){
            case 2:{
                rebuildTabs();
            }
            break;
        }
    }

    private class TabHolder{

        public TabItemView view;
        public String tabId;
        public String title;
        public boolean selected;

        public TabHolder(Context context, String tabId, String title){
            this.tabId = tabId;
            this.title = title;
            this.view = new TabItemView(context, tabId, title);
            // At this point the selected field still holds its default of false, so each new
            // holder schedules its view into the unselected style.
            setSelected(selected);
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
            if(view!=null){
                view.setSelectedLater(selected);
            }
        }
    }

    public interface SelectionListener{
        void onTabSelected(String tabId);
    }
}
