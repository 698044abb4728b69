/*
 * Screen of earnable tasks that shows one of three children at a time: a TaskListView frame, an
 * AbnormalView status page, or a RecyclerView list. reloadItems fills the list from
 * InstallReferrerManager, filtered by the selected tab keyword, with optional group titles, task
 * rows, banners and a trailing top row. It then posts a rebuild to MultiTypeAdapter, which asks
 * createViewHolder for holders by item type. Task holders report themselves through onTaskShown,
 * and the view refreshes the tracked ones when scrolling stops and when ActivityTracker reports an
 * update. The constructor must run initViews before registerListeners, because the StatusLogger
 * that registerListeners subscribes to is created in initViews.
 */
package ui.shadow.earn;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrotor.play.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.log.AppUtils;

import app.collector.SizeListener;

import app.adapter.BaseViewHolder;
import app.adapter.MultiTypeAdapter;

import app.track.ActivityTracker;

import app.ui.theme.AppSettings;

import app.lifecycle.InstalledAppsCache;

import app.util2.CacheManager;

import app.config3.Defaults;

import app.api.ActionRegistry;

import app.settings.Settings2;

import app.referrer.client.InstallReferrerManager;

import app.settings.model.PreferenceItem;

import app.media.group.MediaGroup;

import app.ui.widget.AbnormalView;

import app.status2.StatusLogger;

import app.tasks.TaskListView;

import app.home.cards.BannerHolder;
import app.home.cards.SimpleHolder;
import app.home.cards.TaskHolder;
import app.home.cards.TitleHolder;

import app.notice.NoticeHolder;

import app.data.DataCache;

import app.strings.Strings;

import app.ui.tabbar.TabBar;

public class EarnTasksView extends LinearLayout implements
        MultiTypeAdapter.ViewHolderFactory,
        TabBar.SelectionListener,
        TaskHolder.TaskCallback,
        InstalledAppsCache.PackageListener,
        ActivityTracker.Listener, SizeListener
{


    /**
     * Item type ids that createViewHolder maps to holder classes; the MODE values select which
     * referrer source reloadItems reads.
     */
    public static int TYPE_TASK = 2;
    public static int MODE_LIST = 1;


    /**
     * Points to the most recently built instance without keeping it alive, for the static
     * getRectInWindow.
     */
    static private WeakReference<EarnTasksView> instance;
    public static int TYPE_BANNER = 6;
    public static int MODE_ALL = 0;
    public static int TYPE_TITLE = 1;
    public static int TYPE_NOTICE = 3;
    public static int TYPE_TOP = 4;
    /**
     * Handed to the adapter once in initViews; reloadItems clears and refills this same list
     * object instead of replacing it.
     */
    List<BaseViewHolder.Item> items = new ArrayList<>();

    /**
     * Gets the frame rectangle of the current view.
     *
     * @return the frame rectangle. Empty rectangle is returned when View is not constructed.
     */
    public static Rect getRectInWindow() {
        Rect ret = new Rect();
        // The referent is cleared once the view is garbage collected, which also yields the empty
        // rect.
        if (instance == null || instance.get() == null) {
            return ret;
        }
        return AppUtils.getViewBounds(instance.get());
    }

    RecyclerView listView;
    AbnormalView pageView;
    TaskListView frameView;
    StatusLogger callback;
    MultiTypeAdapter adapter;
    /**
     * Equal to Defaults.KEYWORD means no tab filter; reloadItems then includes every referrer.
     */
    String keyword = Defaults.KEYWORD;
    /**
     * Holders added in onTaskShown and removed in onTaskAction; the set keeps each holder once.
     */
    Set<TaskHolder> taskViews = new HashSet<>();
    int mode;
    Listener listener;

    public EarnTasksView(Context context, int mode, Listener listener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.earn_tasks, this);
        instance = new WeakReference<>(this);

        this.mode = mode;
        this.listener = listener;
        initViews();
        registerListeners();
    }

    private void refreshViews() {
        // Iterates over a copy so holders can be added or removed during the loop without breaking
        // the iteration.
        List<TaskHolder> taskViewsCopy = new ArrayList<>(taskViews);
        for (TaskHolder taskView : taskViewsCopy) {
            taskView.refreshIfVisible();
        }
    }

    /**
     * Hides all three children first, so at most one is visible; any state other than 0, 1 or 2
     * leaves all hidden.
     */
    private void showState(int state) {
        frameView.setVisibility(GONE);
        pageView.setVisibility(GONE);
        listView.setVisibility(GONE);

        if (state == 0) {
            frameView.setVisibility(VISIBLE);
        } else if (state == 1) {
            listView.setVisibility(VISIBLE);
            // The list state rebuilds its items every time it is shown.
            reloadItems();
        } else if (state == 2) {
            pageView.setVisibility(VISIBLE);

            // Chooses the off-network page when ActionRegistry is not ready, otherwise the no-task
            // page.
            if (!ActionRegistry.getInstance().isReady()) {
                pageView.setMode(AbnormalView.MODE_OFF_NET);
            } else {
                pageView.setMode(AbnormalView.MODE_NONE_TASK);
            }
        }
    }

    private void reloadAdapter() {
        // Guards calls that come before initViews has created the adapter.
        if (adapter == null) return;

        AppUtils.logDebug(Strings.getString("", ""));
        adapter.rebuildItems();
    }

    private void registerListeners() {
        ActivityTracker.getInstance().addListener(this);
        callback.addListener(this);
    }

    private void initViews() {
        // Created first because pageView takes it as its callback and registerListeners subscribes
        // to it later.
        callback = new StatusLogger();

        frameView = new TaskListView(getContext());
        frameView.setVisibility(VISIBLE);
        // The new views take over the layout slots of the inflated placeholders.
        AppUtils.replaceViewKeepingLayout(findViewById(R.id.frame), frameView);

        pageView = new AbnormalView(getContext());
        pageView.setCallback(callback);
        pageView.setVisibility(GONE);
        pageView.setPage(Strings.getString("", ""));
        AppUtils.replaceViewKeepingLayout(findViewById(R.id.abnormal), pageView);

        listView = findViewById(R.id.view_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        listView.setVisibility(GONE);
        listView.setLayoutManager(layoutManager);

        listView.setNestedScrollingEnabled(true);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // While settling after a fling neither branch runs, so CacheManager stays disabled
                // until the list is idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Scrolling stopped
                    postRefreshViews();
                    CacheManager.setEnabled(true);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Scrolling started
                    CacheManager.flush();
                    // Flushes before disabling, so pending cache work finishes before a drag
                    // begins.
                    CacheManager.setEnabled(false);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        adapter = new MultiTypeAdapter(getContext(), this);
        listView.setAdapter(adapter);
        adapter.setItems(items);
    }

    private void updateViews() {
        List<TaskHolder> taskViewsCopy = new ArrayList<>(taskViews);
        for (TaskHolder taskView : taskViewsCopy) {
            taskView.showCurrentTask();
        }
    }

    @Override
    public void onTaskShown(TaskHolder v) {
        taskViews.add(v);
        v.refreshIfVisible();
    }

    @Override
    public void onTaskAction(TaskHolder v) {
        taskViews.remove(v);
        v.showCurrentTask();
    }

    @Override
    public void onUpdate(int objectId, int actionId) {
        // Only object id 1 is handled; action 1 refreshes the tracked holders, action 2 makes them
        // show their current task, and every other pair is ignored.
        if (objectId == 1) {
            if (actionId == 1) {
                postRefreshViews();
            } else if (actionId == 2) {
                postUpdateViews();
            }
        }
    }

    /**
     * Called when a tab in tab bar is selected.
     *
     * @param id identifier of the selected tab
     */
    @Override
    public void onTabSelected(String id) {
        keyword = id;
        // Rebuilds at once on the calling thread, unlike the posted reloads elsewhere.
        reloadItems();
    }

    @Override
    public BaseViewHolder createViewHolder(int itemType, ViewGroup parent) {
        if (itemType == TYPE_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.earn_ow_title, parent, false);
            return new TitleHolder(getContext(), view);
        }

        if (itemType == TYPE_TASK) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.earn_ow_task, parent, false);
            return new TaskHolder(view, this);
        }

        if (itemType == TYPE_NOTICE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_notice, parent, false);
            return new NoticeHolder(getContext(), view);
        }

        if (itemType == TYPE_TOP) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.button_return_top_icon, parent, false);
            return new SimpleHolder(view);
        }

        if (itemType == TYPE_BANNER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.earn_ow_banner, parent, false);
            return new BannerHolder(getContext(), view);
        }

        // Unknown item types get no holder.
        return null;
    }

    /**
     * Synchronized on the view so two reloads cannot clear and fill items at the same time.
     */
    synchronized void reloadItems() {
        logMessage(Strings.getString("", "") + keyword);
        items.clear();

        // The isHidden flag, negated, decides the argument passed to listReferrers in MODE_ALL.
        boolean loggedIn = Settings2.getInstance().getConfig().isHidden();
        List<PreferenceItem> referrers;

        if (mode == MODE_ALL) {
            referrers = InstallReferrerManager.getInstance().listReferrers(!loggedIn);
        } else if (mode == MODE_LIST) {
            referrers = InstallReferrerManager.getInstance().getMonitors();
        } else {
            // Any other mode returns with items already cleared and posts no adapter rebuild.
            return;
        }

        Map<String, List<MediaGroup>> tasks = new HashMap<>();
        boolean filterAll = keyword.equals(Defaults.KEYWORD);

        for (PreferenceItem item : referrers) {
            // With a keyword set, only the referrer whose title equals it is kept; the break below
            // stops after the first match.
            if (!keyword.equals(item.getTitle()) && !filterAll) continue;

            List<MediaGroup> referrerList = InstallReferrerManager.getInstance().getReferrers(Arrays.asList(item.getTitle()));
            if (referrerList != null) {
                tasks.put(item.getTitle(), referrerList);
            } else {
                // A null task list is stored as an empty list, so the title still counts toward
                // showTitle.
                tasks.put(item.getTitle(), new ArrayList<>());
            }

            if (!filterAll) break;
        }


        // Group titles appear only when no filter is set and more than one title was collected.
        boolean showTitle = tasks.size() > 1 && filterAll;
        // Walks referrers again rather than the HashMap, so rows keep the referrer order; for
        // example A with two tasks and B with none gives title A, two A tasks, and no title for B.
        for (PreferenceItem item : referrers) {
            if (!tasks.containsKey(item.getTitle())) continue;

            List<MediaGroup> actions = tasks.get(item.getTitle());

            if (showTitle && !actions.isEmpty())
                items.add(new TitleHolder.TitleItem(TYPE_TITLE, item.getFormattedSubtitle()));

            if (actions != null)
                for (MediaGroup action : actions) {
                    items.add(new TaskHolder.TaskItem(TYPE_TASK, item.getTitle(), action));
                }
        }

        AppUtils.logDebug(Strings.getString("", "") + items.size());

        AppUtils.logDebug(Strings.getString("", "") + items.size());

        if (Settings2.getInstance().getConfig().isBannerEnabled()) {
            List<AppSettings> banners = DataCache.getInstance().getItems(Strings.getString("", ""));
            // A missing banner list adds nothing; the size is still logged.
            if (banners != null)
            for (AppSettings props : banners) {
                items.add(new BannerHolder.BannerItem(TYPE_BANNER, props));
            }
            AppUtils.logDebug(Strings.getString("", "") + items.size());
        }

        // The top row is always last, after the tasks and banners.
        items.add(new BaseViewHolder.Item(TYPE_TOP));

        AppUtils.logDebug(Strings.getString("", ""));
        postReloadAdapter();
    }


    public static void logMessage(String msg) {
        AppUtils.logDebug(Strings.getString("", "") + msg);
    }

    private void postRefreshViews() {
        AppUtils.runInBackground(this::refreshViews);
    }


    private void postUpdateViews() {
        AppUtils.runInBackground(this::updateViews);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldHeight) {
        // The height is passed as the showState state, so only heights 0, 1 and 2 make a child
        // visible.
        AppUtils.runInBackground(() -> showState(height));
    }

    void postReloadAdapter() {
        AppUtils.runInBackground(this::reloadAdapter);
    }

    /**
     * Ignores the flags and only rebuilds the adapter from the current items; it does not reload
     * them.
     */
    @Override
    public void onPackagesChanged(int packageFlags) {
        postReloadAdapter();
    }

    /**
     * Declares no methods; the constructor only stores the given instance.
     */
    public interface Listener {
    }
}
