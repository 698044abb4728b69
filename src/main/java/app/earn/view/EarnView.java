/*
 * A card view that inflates the root_earn layout, swaps each placeholder for a newly built title,
 * card, banner, tab bar, task list or horn view, and listens to several app-wide singletons. Horn
 * data takes this path: loadHorns queries TaskCache, onHornsLoaded starts fillHorns in the
 * background, fillHorns rebuilds the shared horns list, and scheduleHorns then starts applyHorns
 * in the background to hand that list to the horn view. A pull-to-refresh starts in onRefresh and
 * is ended by onProgress, onStateChanged or onRequestResult through finishRefresh. The last
 * instance built is kept in a static field so getRectInWindow can report its bounds.
 */
package app.earn.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.norrotor.play.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.api.Analytics;
import app.config.AppConfig;
import app.config4.TitleSettings;
import app.data.DataCache;
import app.lifecycle.TaskCache;
import app.model.ProgressListener;
import app.refresh.api.RefreshContent;
import app.ui.tabbar.TabBar;
import app.ui.theme.AppSettings;
import app.ui.theme.ModeListener;
import app.util2.AppExitHelper;
import app.util2.StopwatchRegistry;
import api.session.Session;
import earn.title.EarnTitleView;
import earn.title.FollowCardView;
import settings.RecordItem;
import ui.banner.BannerView;
import ui.shadow.earn.EarnTasksView;
import app.log.AppUtils;
import store.ConfigStore;
import horn.HornView;
import androidx.cardview.widget.CardView;
import horn.Horn;
import app.referrer.client.InstallReferrerManager;
import app.settings.Settings2;
import login.LoginManager;
import app.card.BaseCardView;
import app.strings.Strings;

public class EarnView extends BaseCardView implements ModeListener, AppBarLayout.OnOffsetChangedListener,
        ProgressListener, Session.StateListener, InstallReferrerManager.ReferrerMonitor, InstallReferrerManager.ReferrerListener, Settings2.AppExitListener, EarnTasksView.Listener, OnRefreshListener {
    /**
     * Set by every constructor call, so it always points at the latest EarnView; it stays null
     * until one is built.
     */
    private static EarnView instance;
    RefreshContent refreshLayout;
    private HornView hornView;
    BannerView bannerView;
    TabBar tabView;
    /**
     * Holds the latest app bar offset reported through onOffsetChanged.
     */
    int offset;
    EarnTitleView titleView;
    EarnTasksView tasksView;
    CardView cardView;
    FollowCardView fillView;
    AppBarLayout appBar;

    /**
     * One list object, reused: fillHorns clears and refills it, and applyHorns passes it to the
     * horn view.
     */
    private List<Horn> horns = new ArrayList<>();

    /**
     * The layout must be inflated before initViews, because initViews finds each placeholder by id
     * inside it. The stopwatch started here is read again in onPhaseChanged to report elapsed
     * time.
     */
    public EarnView(Context context, int mode) {
        super(context, mode);
        instance = this;
        LayoutInflater.from(context).inflate(R.layout.root_earn, this);
        setBackgroundColor(Color.WHITE);
        initViews();
        registerListeners();
        StopwatchRegistry.beginTimingFor(Strings.get("", ""));
    }

    /**
     * Non-empty records win: each one becomes a horn from its author and index. Otherwise each
     * title setting becomes a horn with index 0. If both sources are empty or null, the list stays
     * empty but the runnable still runs, so the horn view ends up cleared. For example, three
     * records give three horns, and the title settings are not read at all.
     */
    private void fillHorns(List records, Runnable runnable) {
        horns.clear();
        if(records != null && records.size() > 0){
            // Assumes every element is a RecordItem; any other element type makes the cast throw.
            for(RecordItem item: (List<RecordItem>) records){
                horns.add(new Horn(item.getAuthor(), item.getIndex(), null));
            }
        } else {
            List<TitleSettings> members = ConfigStore.getInstance().getTitleSettingsList();
            if(members != null){
                for(TitleSettings item: members){
                    horns.add(new Horn(item.getTitleText(), 0, Strings.get("", "")));
                }
            }
        }
        // Runs on the same background task that onHornsLoaded started for this method.
        runnable.run();

    }

    private int getStatusBarColor() {
        return Color.WHITE;
    }

    private void applyHorns() {
        hornView.setHorns(horns);
    }

    /**
     * init layout views
     */
    private void initViews() {
        // The refresh layout is wired first. Each later step finds a placeholder by id and
        // replaces it with a new view.
        initRefresh();
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        appBar.addOnOffsetChangedListener(this);
        //覆盖标题背景色
        titleView = new EarnTitleView(getContext());
        titleView.setBackgroundColor(Color.parseColor(Strings.get("", "")));
        AppUtils.replaceViewKeepingLayout(findViewById(R.id.title), titleView);
        //覆盖可抽卡片框
        cardView = new CardView(getContext());
        AppUtils.replaceViewKeepingLayout(findViewById(R.id.card), cardView);
        //添加banner
        bannerView = new BannerView(getContext());
        AppUtils.replaceViewKeepingLayout(findViewById(R.id.banner), bannerView);
        //只创建，不加入布局
        fillView = new FollowCardView(getContext());
        tabView = new TabBar(getContext());
        AppUtils.replaceViewKeepingLayout(findViewById(R.id.owtab), tabView);
        //覆盖任务列表
        tasksView = new EarnTasksView(getContext(), EarnTasksView.MODE_ALL, this);
        AppUtils.replaceViewKeepingLayout(findViewById(R.id.tasks), tasksView);
        // This must come after tasksView is built, so that tab selections are passed to the task
        // list that is actually shown.
        tabView.setCallback(tasksView);
        //替换顶部喇叭
        hornView = new HornView(getContext());
        AppUtils.replaceViewKeepingLayout(findViewById(R.id.earn_horn), hornView);
    }

    private void initRefresh() {
        RefreshContent refresh = findViewById(R.id.refreshLayout);
        refresh.setRefreshHeader(new ClassicsHeader(getContext()));
        // Pull gestures on this layout call back into onRefresh.
        refresh.setRefreshListener(this);
        refreshLayout = refresh;
    }

    private void scheduleHorns() {
        // Skips the update while the horn view has not been created.
        if (hornView != null) AppUtils.runInBackground(this::applyHorns);
    }

    /**
     * Called from the constructor and again on every attach. onDetachedFromWindow undoes each of
     * these five registrations.
     */
    private void registerListeners() {
        Settings2.getInstance().addListener(this);
        LoginManager.getInstance().addListener(this);
        ConfigStore.getInstance().addListener(this);
        InstallReferrerManager.getInstance().registerMonitor(this);
        InstallReferrerManager.getInstance().addListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Settings2.getInstance().removeListener(this);
        LoginManager.getInstance().removeListener(this);
        ConfigStore.getInstance().removeListener(this);
        InstallReferrerManager.getInstance().unregisterMonitor(this);
        InstallReferrerManager.getInstance().removeListener(this);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Logs an analytics event every time the view is made visible, not just the first time.
        if (visibility == VISIBLE) {
            Analytics.logEvent(Strings.get("", ""),
                    Strings.get("", ""));
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshContent refresh) {
        AppUtils.logDebug(Strings.get("", ""));
        // 版本不是 11 时只刷新存储，否则重置数据并重新加载喇叭
        if (11 != AppConfig.getInstance().getVersion())
            AppConfig.getInstance().flushStore(); else {
            // This method never stops the spinner itself. That happens when a later progress,
            // state or request callback calls finishRefresh.
            ConfigStore.getInstance().reset();
            AppUtils.logDebug(Strings.get("", ""));
            InstallReferrerManager.getInstance().reset();
            loadHorns();
        }
    }

    public void loadHorns() {
        Runnable runnable = this::scheduleHorns;
        // The query result is handed to onHornsLoaded together with scheduleHorns, which runs once
        // the list is rebuilt.
        TaskCache.getInstance().queryTasks(false, members -> onHornsLoaded(runnable, members));
    }

    @Override
    public void onPhaseChanged(int status) {
        // The tab bar is shown only when status is at least 1, the tab bar exists and is hidden,
        // and at least one of the three referrer checks is false. With status 0 nothing changes.
        if (status >= 1) if (tabView != null && tabView.getVisibility() != VISIBLE) if (!InstallReferrerManager.getInstance().hasReferrer(Strings.get("", "")) || !InstallReferrerManager.getInstance().hasReferrer(Strings.get("", "")) || !InstallReferrerManager.getInstance().hasReferrer(Strings.get("", ""))) tabView.setVisibility(VISIBLE);
        // This runs separately from the check above. It logs the stopwatch's elapsed time, as a
        // string, when the referrer manager is not ready or the status is 2.
        if (!InstallReferrerManager.getInstance().isReady() || status == 2)
            Analytics.logEventWithParams(Strings.get("", ""),
                Strings.get("", ""), new HashMap<String, String>() {{
                    put(Strings.get("", ""),
                        StopwatchRegistry.elapsedFor(Strings.get("", "")) + "");
                }});
    }

    private void onHornsLoaded(Runnable runnable, List records) {
        // Moves list building off the calling thread.
        AppUtils.runInBackground(() -> fillHorns(records, runnable));
    }

    @Override
    public void onProgress(int percent, int direction) {
        // Only direction 3 ends the refresh, and it is reported as failed; other values leave the
        // spinner running.
        if (direction == 3) refreshLayout.finishRefresh(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onModeChanged(int mode) {
        // A mode change only reloads the banners.
        refreshBanners();
    }

    @Override
    public void onOffsetChanged(AppBarLayout layout, int offset) {
        this.offset = offset;
    }

    @Override
    public void onStateChange(int prevState, int newState) {
        // Only prevState is tested, and newState is ignored. Any previous state of 1 or more
        // reloads both banners and horns.
        if (prevState >= 1) {
            refreshBanners();
            loadHorns();
        }
    }

    private void refreshBanners() {
        // When the cached list is null or empty, the banner view is hidden with GONE rather than
        // left showing nothing.
        List<AppSettings> banners = DataCache.getInstance().getItems(Strings.get("", ""));
        if (bannerView != null) {
            bannerView.setBanners(banners);
            bannerView.setVisibility(banners != null && !banners.isEmpty() ? VISIBLE : GONE);
        }
    }

    @Override
    public void onStateChanged(int state) {
        // State 6 ends the refresh as failed and state 5 as successful; any other state leaves it
        // running.
        if (state == 6) refreshLayout.finishRefresh(false); else if (state == 5)
            refreshLayout.finishRefresh(true);
    }

    @Override
    public void onRequestResult(int code) {
        // Code 2 stops the spinner as failed and still reloads the banners from the cache.
        if (code == 2) {
            refreshLayout.finishRefresh(false);
            refreshBanners();
        }
    }

    @Override
    public void onAppExit() {
        AppExitHelper.getInstance().moveToBackground();
    }

    @Override
    public void refresh() {
        // Starts the layout's refresh from code instead of a user pull.
        refreshLayout.autoRefresh();
    }

    public static Rect getRectInWindow() {
        // Reads the static instance, so it returns the bounds of the most recently built EarnView.
        return AppUtils.getViewBounds(instance);
    }
}
