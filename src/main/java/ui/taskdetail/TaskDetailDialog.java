/*
 * Shows one task (a MediaGroup) as a full-screen, bottom-aligned dialog with app info, banners, a
 * description, a step list, progress, a guide, a coupon and a reward button, and keeps it in sync
 * with several singletons. onCreate pushes the dialog onto PageStack, builds the views by swapping
 * layout placeholders for custom widgets, creates a CountdownTimer and registers with the
 * managers; dismiss pops the page and unregisters. Every rebind goes through refreshAllLater,
 * which queues refreshViews to redraw each section from the current task. The timer runs only
 * while progress is strictly between 0 and 100, this dialog is the top page and the tracker is
 * ready. Its events trigger FetchManager loads and re-read the task from InstallReferrerManager,
 * while link taps from the description, stages and guide share one throttled sendRequest.
 */
package ui.taskdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrotor.play.R;

import java.util.ArrayList;
import java.util.List;

import app.log.AppUtils;
import app.log.LinkHighlighter;

import app.media.group.MediaGroup;
import app.media.group.ThemeItem;

import app.task.ui.TaskStageView;
import app.task.ui.TaskDetailProgressView;
import app.task.ui.RewardButton;
import app.task.ui.TaskGuideView;
import app.task.ui.CouponView;

import dialogqueue.DialogManager;

import app.refresh.CountdownTimer;
import app.refresh.FetchManager;

import app.referrer.client.InstallReferrerManager;

import app.task.TaskManager;

import app.ui.widget.LoadingView;

import app.strings.Strings;

import app.api.Analytics;

import app.ui.theme.AppSettings;

import app.storage.local.ImageLoader;

import app.info.AppInfoUtils;

import app.model.json.JsonProperty;

import app.media.chapter.Chapter;

import app.lifecycle.PageStack;
import app.lifecycle.ActivityTracker;

import ui.banner.BannerView;

import app.dialog.WebDialog;
import app.dialog.FeedbackDialog;

/**
 * The instance is itself the callback given to every manager and widget; each interface here is
 * wired in registerListeners, initViews, bindStages, dispatchEvent or setOnShowListener in
 * onCreate.
 */
public class TaskDetailDialog extends Dialog implements View.OnClickListener, PageStack.Page,
        InstallReferrerManager.ReferrerObserver, InstallReferrerManager.ReferrerMonitor, TaskManager.Listener,
        ActivityTracker.StateListener, PageStack.OnStackChangeListener, CountdownTimer.Listener,
        FetchManager.ResultCallback, RewardButton.Callback, DialogInterface.OnShowListener, TaskStageView.StageSubmitListener, TaskGuideView.OnGuideListener {

    /**
     * onClick tells the clicked view apart by identity, so this field must be the same view that
     * holds the listener.
     */
    View closeButton;
   TextView appNameView;
    /**
     * Built in initViews to replace the layout placeholder; refreshAllLater does nothing while it
     * is still null.
     */
    private RewardButton actionButton;
   TextView titleView;
    private TextView tipsView;
    private TextView stepsTitleView;
    /**
     * Null until initTimer runs in onCreate, which is why tryStartTimer checks it first.
     */
    private CountdownTimer countdownTimer;
    /**
     * Reassigned in onPhaseChanged and on a timer tick at 100 percent with the manager's current
     * record, so later refreshes read the new object.
     */
    private MediaGroup task;
    private TextView feedbackView;
    private LinearLayout stagesLayout;
    private ImageView appIcon;
    private TextView detailView;
   TextView taskBriefView;
    private BannerView banner;
    private TextView taskTagView;
    private TextView userCountView;
    private TaskDetailProgressView progressView;
    private CouponView couponView;
    /**
     * Rebuilt from task extras on each updateBanners call.
     */
    List<AppSettings> bannerItems = new ArrayList<>();
    private TaskGuideView raiderView;
    /**
     * Because it is static, the 800 ms click throttle is shared by every TaskDetailDialog
     * instance, not just this one.
     */
    static long lastClickTime;
    private ScrollView scrollView;
    /**
     * Upper limit for the scroll view's height, read once when the dialog is built.
     */
    private final int screenHeight;

    /**
     * 任务详情弹窗构造函数
     * @param activity 所在Activity
     * @param mediaGroup 任务数据对象
     */
    public TaskDetailDialog(Activity activity, MediaGroup mediaGroup) {
        super(activity, R.style.TransDialog);
        task = mediaGroup;

        // The screen height is captured once here; clampScrollHeight compares against this value
        // on every layout pass.
        screenHeight = AppUtils.getScreenSize().getHeight();
        AppUtils.logDebug(Strings.text("", "") + screenHeight);
        Window window = getWindow();
        // Layout-fullscreen with layout-stable lets the content draw under the status bar while
        // the insets stay fixed when bars show or hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(AppUtils.toOpaqueColor(0x333333));
        WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
        // On API 28 and above the window may extend into short-edge display cutouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            windowLayoutParams.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // The changed attributes take effect only once they are written back to the window.
        getWindow().setAttributes(windowLayoutParams);
    }

    /**
     * 隐藏弹窗并重置referrer管理器
     */
    private void dismissAndRefresh() {
        // dismiss also pops this page from PageStack and unregisters every listener before the
        // referrer manager is reset.
        dismiss();
        AppUtils.logDebug(Strings.text("", ""));
        InstallReferrerManager.getInstance().reset();
    }

    /**
     * 更新banners数据
     */
    private void updateBanners() {
        // Cleared first so repeated refreshes do not pile up duplicates.
        bannerItems.clear();
        if (task.extras != null) {
            for (JsonProperty<String> item : task.extras) {
                // TextUtils.isEmpty also catches null, so for extras with values "a", "" and "b"
                // only two banners are made.
                if (TextUtils.isEmpty(item.getValue())) continue;

                AppSettings newItem = new AppSettings();
                newItem.setValue(item.getValue());
                bannerItems.add(newItem);
            }
        }

        // With null extras or no non-empty value, the banner is hidden and keeps its old list.
        if (bannerItems.size() <= 0) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
            banner.setBanners(bannerItems);
        }
    }

    /**
     * 尝试启动定时器
     * @return 是否成功启动定时器
     */
    private boolean tryStartTimer() {
        // A null timer or task skips everything and returns false without stopping anything.
        if (countdownTimer != null && task != null) {
            int progressPercent = task.getProgressPercent();
            // All five conditions must hold: with progress 40, this dialog on top, the tracker
            // ready and item state not 3, the timer starts and true is returned; with progress 0
            // or 100 it falls through.
            if (progressPercent > 0 && progressPercent < 100 && this == PageStack.getInstance().getTop() &&
                    ActivityTracker.getInstance().isFullyReady() && task.getItemStateValue() != 3) {
                countdownTimer.start();
                return true;
            }
            // Any failed condition stops the timer, so callers pause it just by calling this
            // method again after the state has changed.
            countdownTimer.stop();
        }
        return false;
    }

    /**
     * 调度刷新操作
     */
    private void scheduleRefresh() {
        if (task == null) return;

        ThemeItem themeItem = task.getThemeItem();
        // When the theme subtitle is visible (the same test that shows the guide view), a fetch is
        // posted after 500 ms instead of starting the timer.
        if (themeItem != null && themeItem.isSubtitleVisible()) {
            AppUtils.runOnMainThreadDelayed(() -> TaskDetailDialog.this.refreshIfShowing(), 500L);
        } else {
            tryStartTimer();
        }
    }

    /**
     * 处理滚动布局高度调整
     */
    private void clampScrollHeight(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                   int oldRight, int oldBottom) {
        // Only a layout taller than the screen is clamped; the next pass then measures exactly
        // screenHeight, so the listener does not set the height again.
        if (bottom - top > screenHeight) {
            ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
            layoutParams.height = screenHeight;
            scrollView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 分发事件到数据加载层
     * @param mode 请求模式
     * @param callback 回调监听
     */
    private void dispatchEvent(int mode, FetchManager.ResultCallback callback) {
        // While another page is on top the load is dropped and the callback never fires.
        if (PageStack.getInstance().getTop() != this) return;
        FetchManager.getInstance().load(task, mode, null, callback);
    }

    /**
     * 更新进度相关视图
     */
    private void updateProgressViews() {
        if (task == null) return;

        // All four sections are hidden first, so each refresh shows only what the current flags
        // allow.
        detailView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        tipsView.setVisibility(View.GONE);
        stepsTitleView.setVisibility(View.GONE);
        // 标志位 0: 详情, 1: 步骤, 2: 进度
        int itemCount = task.getItemCount();
        // The progress bar needs at least two items as well as flag 2; a task with one item and
        // flag 2 keeps it hidden.
        if (itemCount >= 2 && task.isFlagSet(2)) {
            progressView.setVisibility(View.VISIBLE);
            progressView.setProgress(task.getProgressPercent());
        }
        if (task.isFlagSet(0)) {
            detailView.setVisibility(View.VISIBLE);
            // The HTML description is parsed, and its links are wrapped so that a tap goes through
            // trackAndOpenUrl, which logs it and then opens it.
            Spanned spanned = Html.fromHtml(task.getDescription());
            detailView.setText(LinkHighlighter.highlightLinks(spanned, this::trackAndOpenUrl));
            detailView.setAutoLinkMask(Linkify.ALL);
            detailView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Step rows are built or rebound only when flag 1 is set; tipsView stays hidden either
        // way.
        if (task.isFlagSet(1)) {
            stepsTitleView.setVisibility(View.VISIBLE);
            stagesLayout.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.GONE);
            bindStages();
        }
    }

    /**
     * 创建并显示对话框
     * @param mediaGroup 要显示的任务对象
     */
    private static void createAndShow(MediaGroup mediaGroup) {
        // The top activity from PageStack is the dialog's context, so this needs an activity on
        // the stack.
        TaskDetailDialog detailDialog = new TaskDetailDialog(PageStack.getInstance().getTopActivity(), mediaGroup);
        // Immersive flags are added before show, on top of the layout flags set in the
        // constructor.
        applyImmersiveFlags(detailDialog);
        detailDialog.show();
    }

    /**
     * 更新标签显示文本
     */
    private void updateTagText() {
        // Null before initViews; otherwise the tag starts visible and is hidden below if no name
        // matches.
        if (taskTagView == null) return;

        taskTagView.setVisibility(View.VISIBLE);
        // Two tag names map to two looked-up labels; the first comparison ignores case, the second
        // is exact, and any other tag hides the view.
        if (Strings.text("", "").equalsIgnoreCase(task.getFirstTagName())) {
            taskTagView.setText(AppInfoUtils.lookupValue(Strings.text("", "")));
        } else if (Strings.text("", "").equals(task.getFirstTagName())) {
            taskTagView.setText(AppInfoUtils.lookupValue(Strings.text("", "")));
        } else {
            taskTagView.setVisibility(View.GONE);
        }
    }

    /**
     * 跟踪并打开指定URL
     * @param url 要处理的URL
     */
    private void trackAndOpenUrl(String url) {
        // The payload joins the task url, album and extras with separators; the event is logged
        // before sendRequest, so it is recorded even when the throttle drops the open.
        String data = "" + task.getUrl() + Strings.text("", "") +
                task.getAlbum() + Strings.text("", "") + task.getExtras();
        Analytics.logEvent(Strings.text("", ""), Strings.text("", ""), url, data);
        sendRequest(url);
    }

    /**
     * 刷新优惠券显示
     */
    private void refreshCouponView() {
        // Null until initViews has built the coupon widget.
        if (couponView == null) return;
        couponView.refresh();
    }

    /**
     * 处理任务更新逻辑
     * @param mediaGroups 任务列表
     * @param event 事件类型
     */
    private void handleTaskUpdate(List<MediaGroup> mediaGroups, int event) {
        for (MediaGroup taskGroup : mediaGroups) {
            // A list entry is this task only when both url and start time match.
            if (taskGroup.getUrl().equals(task.getUrl()) && taskGroup.getStartTime().equals(task.getStartTime())) {
                // Event 2 closes the dialog, while events 1 and 3 (the others onChanged lets
                // through) queue a full refresh.
                if (event == 2) {
                    dismiss();
                } else {
                    refreshAllLater();
                }
                // Stops at the first match, so duplicates in the list act only once.
                return;
            }
        }
    }

    /**
     * 绑定任务信息到视图
     */
    private void bindTaskInfo() {
        Activity activity = PageStack.getInstance().getTopActivity();
        // Returns without binding anything when the top activity is missing or destroyed.
        if (activity == null || activity.isDestroyed()) return;

        ImageLoader.getInstance().display(task.getCreated(), R.drawable.ic_def_app, 320, 80, appIcon);
        appNameView.setText(task.getDisplayName());
        taskBriefView.setText(task.getBrief());
    }

    /**
     * 初始化视图组件
     */
    private void initViews() {
        // Each custom widget below takes a placeholder's layout params and id, then replaces it
        // through AppUtils.replaceView, so lookups by those ids find the new widget.
        View coupon = findViewById(R.id.coupon);
        ViewGroup.LayoutParams params = coupon.getLayoutParams();
        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(AppInfoUtils.lookupValue(Strings.text("", "")));
        // The coupon starts hidden.
        couponView = new CouponView(getContext());
        couponView.setTask(task);
        couponView.setLayoutParams(params);
        couponView.setId(R.id.coupon);
        couponView.setVisibility(View.GONE);
        AppUtils.replaceView(coupon, couponView);
        appIcon = findViewById(R.id.ic_app);
        userCountView = findViewById(R.id.user_cnt);
        taskTagView = findViewById(R.id.task_tag);
        appNameView = findViewById(R.id.title);
        taskBriefView = findViewById(R.id.task_brief);
        View raider = findViewById(R.id.raider);
        ViewGroup.LayoutParams raiderParams = raider.getLayoutParams();
        // The guide view gets this dialog as its listener, so guide actions reach onGuideAction.
        raiderView = new TaskGuideView(getContext(), task, this);
        raiderView.setLayoutParams(raiderParams);
        raiderView.setId(raider.getId());
        raiderView.setVisibility(View.GONE);
        AppUtils.replaceView(raider, raiderView);
        scrollView = findViewById(R.id.scrollview);
        // Runs on every layout pass so that content that grows later is clamped again.
        scrollView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            clampScrollHeight(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        });
        View bannerPlaceholder = findViewById(R.id.banner);
        ViewGroup.LayoutParams bannerParams = bannerPlaceholder.getLayoutParams();
        banner = new BannerView(getContext());
        banner.setId(R.id.banner);
        banner.setBannerBackgroundColor(AppUtils.toArgbColor(0xF5F5F5));
        banner.setLayoutParams(bannerParams);
        banner.setXYScale(2.3986013F);
        AppUtils.replaceView(bannerPlaceholder, banner);
        View progressPlaceholder = findViewById(R.id.progress);
        ViewGroup.LayoutParams progressParams = progressPlaceholder.getLayoutParams();
        progressView = new TaskDetailProgressView(getContext(), task);
        progressView.setId(R.id.progress);
        progressView.setLayoutParams(progressParams);
        progressView.setVisibility(View.GONE);
        AppUtils.replaceView(progressPlaceholder, progressView);
        stagesLayout = findViewById(R.id.stages);
        stagesLayout.setVisibility(View.GONE);
        stepsTitleView = findViewById(R.id.steps_title);
        stepsTitleView.setText(AppInfoUtils.lookupValue(Strings.text("", "")));
        detailView = findViewById(R.id.detail);
        detailView.setVisibility(View.GONE);
        tipsView = findViewById(R.id.tips);
        tipsView.setText(AppInfoUtils.lookupValue(Strings.text("", "")));
        feedbackView = findViewById(R.id.feedback);
        // The feedback link is drawn underlined.
        feedbackView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        feedbackView.setText(AppInfoUtils.lookupValue(Strings.text("", "")));
        feedbackView.setOnClickListener(this);
        // Shown from 50 percent progress on: 49 hides it, 50 shows it; refreshViews applies the
        // same rule again.
        feedbackView.setVisibility(task.getProgressPercent() >= 50 ? View.VISIBLE : View.GONE);
        View button = findViewById(R.id.button);
        ViewGroup.LayoutParams buttonParams = button.getLayoutParams();
        actionButton = new RewardButton(getContext());
        actionButton.setLayoutParams(buttonParams);
        actionButton.setId(button.getId());
        AppUtils.replaceView(button, actionButton);
        // As the callback, this dialog receives the loading, failure and retry events from the
        // button.
        actionButton.setCallback(this);
        actionButton.setOnClickListener(this);
        // Runs last because refreshAllLater does nothing until actionButton has been set just
        // above.
        refreshAllLater();
    }

    /**
     * 注册各种回调监听器
     */
    private void registerListeners() {
        // Pairs one-to-one with unregisterListeners; the timer must exist already, so initTimer
        // runs before this in onCreate.
        InstallReferrerManager.getInstance().registerObserver(this);
        InstallReferrerManager.getInstance().registerMonitor(this);
        TaskManager.getInstance().addListener(this);
        ActivityTracker.getInstance().addStateListener(this);
        PageStack.getInstance().addListener(this);
        countdownTimer.addListener(this);
    }

    /**
     * 更新指导视图
     */
    private void updateRaider() {
        if (raiderView == null || task == null) return;

        ThemeItem themeItem = task.getThemeItem();
        // Shown exactly when the theme subtitle is visible, the same test scheduleRefresh uses to
        // choose a delayed fetch over the timer.
        raiderView.setVisibility(themeItem != null && themeItem.isSubtitleVisible() ? View.VISIBLE : View.GONE);
    }

    /**
     * 如果仍在显示状态则刷新数据
     */
    private void refreshIfShowing() {
        // The delayed call from scheduleRefresh may arrive after dismissal; this check drops it
        // then, and the semi fetch reports back through onResult.
        if (isShowing()) {
            dispatchEvent(FetchManager.MODE_SEMI, this);
        }
    }

    /**
     * 解除所有注册的侦听器
     */
    private void unregisterListeners() {
        // Mirrors registerListeners and also stops both the countdown timer and the button's own
        // timer.
        InstallReferrerManager.getInstance().unregisterObserver(this);
        InstallReferrerManager.getInstance().unregisterMonitor(this);
        TaskManager.getInstance().removeListener(this);
        ActivityTracker.getInstance().removeStateListener(this);
        PageStack.getInstance().removeListener(this);
        countdownTimer.removeListener(this);
        countdownTimer.stop();
        actionButton.stopTimer();
    }

    /**
     * 绑定步骤数据
     */
    private void bindStages() {
        // Nothing is built or bound when the task has no items.
        if (task == null || task.getItemsCopy().isEmpty()) return;
        int childCount = stagesLayout.getChildCount();
        // Rows are created only on the first bind and numbered from 1, so three chapters are
        // labelled "1", "2" and "3".
        if (childCount <= 0) {
            int index = 0;
            for (Chapter stageData : task.getItemsCopy()) {
                TaskStageView stageView = new TaskStageView(getContext());
                stageView.setTask(task);
                stageView.setStage(stageData);
                stageView.setCallback(this);
                stageView.setIndex("" + ++index);
                stagesLayout.addView(stageView);
            }
        }
        // Later refreshes reuse the rows and rebind row i to task.getItemAt(i), so the number of
        // rows stays at the first count.
        if (stagesLayout.getChildCount() > 0) {
            for (int i = 0; i < stagesLayout.getChildCount(); i++) {
                TaskStageView stageView = (TaskStageView) stagesLayout.getChildAt(i);
                stageView.setTask(task);
                stageView.setStage(task.getItemAt(i));
                stageView.refresh();
            }
        }
    }

    /**
     * 全面刷新所有视图
     */
    private void refreshViews() {
        // Rebinds every section from the current task; this is the body that refreshAllLater
        // queues.
        bindTaskInfo();
        updateRaider();
        updateTagText();
        updateUserCount();
        updateBanners();
        updateProgressViews();
        // Applies the 50 percent feedback rule again so it follows progress changes.
        feedbackView.setVisibility(task.getProgressPercent() >= 50 ? View.VISIBLE : View.GONE);
        updateButton();
    }

    /**
     * 应用沉浸式全屏标志
     * @param dialog 目标对话框
     */
    private static void applyImmersiveFlags(Dialog dialog) {
        View decorView = dialog.getWindow().getDecorView();
        // New flags are ORed into the existing ones, so the layout flags set in the constructor
        // are kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION      // 隐藏导航栏
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);   // 粘性沉浸式
    }

    /**
     * Throttle for sendRequest, kept per instance and apart from the static click throttle.
     */
    long lastSubmitTime = 0;

    /**
     * 打开网页
     * @param url 页面地址
     */
    private void sendRequest(String url) {
        // The time is stored before the url check, so an empty url still uses up the window: calls
        // at 1000, 1500 and 1900 ms run only the first and third.
        if (AppUtils.currentTimeMillis() - lastSubmitTime < 800) return;  // 防止连续点击

        lastSubmitTime = AppUtils.currentTimeMillis();

        if (url == null || url.isEmpty()) return;

        AppUtils.logDebug(Strings.text("", "") + AppUtils.currentTimeMillis());
        // The url template is filled with the task's start time and url, resolved, then opened in
        // a WebDialog.
        WebDialog.showUrlDefault(AppUtils.resolveUrl(InstallReferrerManager.getInstance().fillTemplate(url, task.getStartTime(), task.getUrl())), false, null);
        AppUtils.logDebug(Strings.text("", "") + AppUtils.currentTimeMillis());
    }

    /**
     * 全面更新按钮
     */
    private void updateButton() {
        actionButton.bindData(task);
        // An estimated size above 1 runs the button's timer; 1 or less stops it, and the button is
        // bound both before and after.
        if (task.getEstimatedSize() > 1) {
            actionButton.startTimer();
        } else {
            actionButton.stopTimer();
        }
        actionButton.bindData(task);
    }

    /**
     * 分发通知消息
     * @param prevMode 前次模式
     * @param newMode 新模式
     */
    private void dispatchNotify(int prevMode, int newMode) {
        // Only the change from immediate to default mode closes the dialog and resets the referrer
        // manager; other changes are ignored.
        if (prevMode == FetchManager.MODE_IMMEDIATE && newMode == FetchManager.MODE_DEFAULT) {
            AppUtils.runInBackground(this::dismissAndRefresh);
        }
    }

    /**
     * 关闭并注销监听
     */
    @Override
    public void dismiss() {
        // Besides closing, this pops the page so that top-of-stack checks stop passing and
        // unregisters every listener.
        super.dismiss();
        PageStack.getInstance().remove(this);
        unregisterListeners();
    }

    /**
     * 安全完成并关闭
     */
    @Override
    public void finish() {
        // Unregisters first, then dismiss, which runs the same unregistration again.
        unregisterListeners();
        dismiss();
    }

    /**
     * 处理点击事件
     * @param view 被点击的视图
     */
    @Override
    public void onClick(View view) {
        // Clicks within 800 ms of the previous one in any instance are ignored.
        if (AppUtils.currentTimeMillis() - lastClickTime < 800) return;

        lastClickTime = AppUtils.currentTimeMillis();
        if (view == closeButton) {
            dismiss();
        } else if (view == actionButton) {
            actionButton.onButtonClick();
        } else if (view == feedbackView && task != null) {
            // The feedback dialog gets the task as its subject, and the event logs its url and
            // display name.
            FeedbackDialog.FeedbackParams feedbackParams = new FeedbackDialog.FeedbackParams(FeedbackDialog.DEFAULT_TYPE);
            feedbackParams.user = task;
            DialogManager.show(DialogManager.TYPE_FEEDBACK, feedbackParams, null);
            String data = task.getUrl() + Strings.text("", "") + task.getDisplayName();
            Analytics.logEvent(Strings.text("", ""), Strings.text("", ""), null, data);
        }
    }

    /**
     * 初始化创建
     * @param savedInstanceState 保存的实例状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed before the views are built, so getTop() already returns this dialog when
        // tryStartTimer and dispatchEvent check it.
        PageStack.getInstance().push(this);
        setContentView(R.layout.dlg_task_detail);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window fills the screen and sits at the bottom.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        // Order matters: the views come first, then the timer, then registration, which adds this
        // dialog as the timer's listener.
        initViews();
        initTimer();
        registerListeners();
        // onShow does the first data-driven refresh and chooses between a delayed fetch and the
        // timer.
        this.setOnShowListener(this);
    }

    /**
     * 刷新优惠券视图
     */
    private void refreshCouponViewLater() {
        // Runs at once; the delay comes only from onRetry posting it through runInBackground.
        refreshCouponView();
    }

    /**
     * 显示对话框处理
     * @param dialogInterface 目标对话框
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {
        if (task == null) return;

        // Queues a full rebind, then either a delayed fetch or a timer start.
        refreshAllLater();
        scheduleRefresh();
        logDebug(Strings.text("", "") + isShowing());
    }

    /**
     * 显示对话框
     */
    @Override
    public void show() {
        // Dialog.show runs onCreate on the first show, so the views exist before the analytics
        // below are logged.
        super.show();
        if (task == null) return;

        // The format string gets the task url, display name and summary.
        String data = String.format(Strings.text("", ""),
                task.getUrl(), task.getDisplayName(), task.getSummary());
        Analytics.logEvent(Strings.text("", ""), Strings.text("", ""), null, data);
        logDebug(Strings.text("", "") + isShowing());
    }

    /**
     * 处理fetch结果
     * @param result 操作结果
     * @param param 参数
     */
    @Override
    public void onResult(int result, int param) {
        // A force-mode param always re-checks the timer; a semi result with a prefetch param does
        // too, and every other pair is ignored.
        if (param == FetchManager.MODE_FORCE) {
            tryStartTimer();
        } else if (result == FetchManager.MODE_SEMI && param == FetchManager.MODE_PREFETCH) {
            tryStartTimer();
        }
    }

    /**
     * 处理任务变化回调
     * @param event 事件类型
     * @param tasks 任务列表
     */
    @Override
    public void onChanged(int event, List<MediaGroup> tasks) {
        // Empty or null lists are ignored, and only events 1 to 3 are passed on, through
        // runInBackground.
        if (tasks == null || tasks.isEmpty()) return;

        if (event == 1 ||
                event == 2 ||
                event == 3) {
            AppUtils.runInBackground(() -> TaskDetailDialog.this.handleTaskUpdate(tasks, event));
        }
    }

    /**
     * 延迟执行刷新
     */
    void refreshAllLater() {
        // Does nothing until initViews has set actionButton or when there is no task.
        if (task == null || actionButton == null) return;
        AppUtils.runInBackground(() -> TaskDetailDialog.this.refreshViews());
    }

    /**
     * 处理任务事件
     * @param event 事件类型
     */
    @Override
    public void onPhaseChanged(int event) {
        if (task == null) return;
        // 更新任务数据
        task = InstallReferrerManager.getInstance().getReferrer(task.getStartTime(), task.getUrl());
        refreshAllLater();
    }

    /**
     * 处理动作回调
     * @param action 动作类型
     */
    @Override
    public void onStateChanged(int action) {
        // Ignored while hidden; otherwise tasks are synced before acting on the level.
        if (!isShowing()) return;

        TaskManager.getInstance().syncTasks();
        // At the last level the immersive flags are applied again and the timer starts only if no
        // other managed dialog is current; the alternate level re-checks the timer directly.
        if (action == ActivityTracker.LEVEL_LAST) {
            applyImmersiveFlags(TaskDetailDialog.this);
            logDebug(Strings.text("", "") + isShowing());
            DialogManager.getInstance().withCurrent(entry -> TaskDetailDialog.this.tryStartTimerIfNull(entry));
        } else if (action == ActivityTracker.LEVEL_ALT) {
            tryStartTimer();
        }
    }

    /**
     * 倒计时状态变化回调
     * @param state 状态
     */
    @Override
    public void onTimerEvent(int state) {
        // A local copy, so the tick branch reads one object even though it reassigns task.
        MediaGroup mediaGroup = task;
        if (state == CountdownTimer.EVENT_FINISHED) {
            // A finished countdown asks for a deferred fetch, which is dropped unless this dialog
            // is on top.
            dispatchEvent(FetchManager.MODE_DEFERRED, this);
            progressView.hideSpinner();
        } else if (state == CountdownTimer.EVENT_STARTED) {
            progressView.showSpinner();
        } else if (state == CountdownTimer.EVENT_TICK) {
            // Below 100 percent each tick re-checks the start conditions, and the spinner follows
            // the result.
            if (mediaGroup.getProgressPercent() < 100) {
                if (tryStartTimer()) {
                    progressView.showSpinner();
                } else {
                    progressView.hideSpinner();
                }
            } else {
                // At 100 percent the task is re-read from the referrer manager and every view is
                // refreshed.
                progressView.hideSpinner();
                mediaGroup = InstallReferrerManager.getInstance().getReferrer(mediaGroup.getStartTime(), mediaGroup.getUrl());
                task = mediaGroup;
                refreshAllLater();
            }
        } else if (state == CountdownTimer.EVENT_CANCELLED) {
            progressView.hideSpinner();
        }
    }

    /**
     * 处理按钮动作结果
     * @param backPressed 是否已处理
     * @param modalUrl 传给加载请求的URL
     * @return 是否已处理
     */
    @Override
    public boolean handleFailure(boolean backPressed, String modalUrl) {
        // Returns false at once when the dialog is not showing.
        if (!isShowing()) return false;

        LoadingView.hide((ViewGroup) actionButton.getRootView());
        // Without a back press an immediate load is sent with the modal url, and its completion
        // goes to dispatchNotify.
        if (!backPressed) {
            FetchManager.getInstance().load(task, FetchManager.MODE_IMMEDIATE, modalUrl,
                    (i1, i2) -> TaskDetailDialog.this.dispatchNotify(i1, i2));
        }

        // True only if the dialog is still showing and the back press came in, so false input
        // always gives false.
        return isShowing() && backPressed;
    }

    /**
     * 页面栈变化回调
     * @param prevPage 前一个页面
     * @param nextPage 下一个页面
     */
    @Override
    public void onTaskChanged(PageStack.Page prevPage, PageStack.Page nextPage) {
        // Tasks are synced only when this dialog becomes the top page, but the timer is re-checked
        // on every stack change, which stops it while another page covers this one.
        if (nextPage == this) {
            TaskManager.getInstance().syncTasks();
        }
        tryStartTimer();
    }

    /**
     * 初始化定时器
     */
    private void initTimer() {
        countdownTimer = new CountdownTimer(task, 5000, 60 * 60 * 1000);
    }

    /**
     * 静态方法显示任务详情
     * @param task 任务对象
     */
    public static void showTaskDetail(MediaGroup task) {
        // A null task is ignored; building and showing are queued through runInBackground instead
        // of running in the caller.
        if (task == null) return;

        AppUtils.runInBackground(() -> TaskDetailDialog.createAndShow(task), true);
    }

    /**
     * 更新用户统计文本显示
     */
    @SuppressLint("")
    private void updateUserCount() {
        // Joins the item count text, a separator and a looked-up label.
        userCountView.setText(task.getItemCountText() + Strings.text("", "")
                + AppInfoUtils.lookupValue(Strings.text("", "")));
    }

    /**
     * 日志调试输出
     * @param message 日志消息
     */
    private void logDebug(String message) {
        // Prefixes each message with a fixed tag before passing it to AppUtils.
        AppUtils.logDebug(Strings.text("", "") + message);
    }

    /**
     * 提交步骤数据
     * @param group 步骤对象
     */
    @Override
    public void onSubmit(Chapter group) {
        // Logs the stage's genre url with task context, then opens it through the shared throttle.
        String title = task.getUrl() + Strings.text("", "") + task.getAlbum() + Strings.text("", "") + task.getExtras();
        String url = group.getGenre().getUrl();
        Analytics.logEvent(Strings.text("", ""), Strings.text("", ""), url, title);
        sendRequest(url);
    }

    /**
     * 没有弹窗条目时尝试启动定时器
     * @param entry 弹窗条目
     */
    private void tryStartTimerIfNull(DialogManager.DialogItem entry) {
        // The timer is started only when DialogManager reports no current dialog entry.
        if (entry == null) {
            tryStartTimer();
        }
    }

    /**
     * 处理指导动作
     * @param action 动作URL
     */
    @Override
    public void onGuideAction(String action) {
        // Guide actions go through the same 800 ms throttle as description and stage links.
        sendRequest(action);
    }

    /**
     * 空闲回调（无操作）
     */
    @Override
    public void onRewardClaimed() {
    }

    /**
     * 加载开始
     */
    @Override
    public void onLoadingStart() {
        // The overlay covers the button's root view and times out after 8000 ms unless
        // onLoadingFinished or handleFailure hides it first.
        LoadingView.showWithTimeout((ViewGroup) actionButton.getRootView(), 8000L);
    }

    /**
     * 加载结束
     */
    @Override
    public void onLoadingFinished() {
        LoadingView.hide((ViewGroup) actionButton.getRootView());
    }

    /**
     * 重试时刷新优惠券
     * @param reason 原因
     */
    @Override
    public void onRetry(int reason) {
        // The reason is ignored; each retry just queues a coupon refresh.
        AppUtils.runInBackground(this::refreshCouponViewLater);
    }

}
