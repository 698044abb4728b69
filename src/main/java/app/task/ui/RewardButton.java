/*
 * Renders a styled button for one reward item and runs its claim flow when tapped. bindData picks
 * the label, coin text or countdown and the background colour from the item's state, and while the
 * timer is registered with DelayedNotifier each event 1000 rebinds the same item so the text keeps
 * updating. A tap goes through onButtonClick, which may first show a permission dialog, then
 * handleClick, which by item state requests a video ad, requests an ad, or re-queries coin status.
 * Ad results arrive through InstallReferrerManager callbacks, are posted to the UI thread, and end
 * in performAction, which launches, opens, downloads or shows the item's target. The loading flag
 * and the Callback tie these asynchronous steps together.
 */
package app.task.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.norrotor.play.R;
import com.norrotor.play.root.ui.dialog.reward.RewardDialog;

import java.net.URISyntaxException;

import app.api.Analytics;

import app.log.AppUtils;
import app.log.CenteredImageSpan;
import app.log.PrefsStore;

import app.network.sync.UrlLoader;

import dialogqueue.DialogManager;

import app.ui.widget.BorderedTextView;

import app.referrer.client.InstallReferrerManager;

import app.dialog.WebDialog;

import app.info.AppInfoUtils;

import app.download3.DownloadManager;

import app.media.group.MediaGroup;

import app.permission.PermissionDialog.PermissionParams;

import report.TaskReporter;

import app.strings.Strings;

import app.ui.tab.TabManager;

import app.config3.UiColors;

import util.debounce.DelayedNotifier;

/**
 * Only a Context constructor is declared, so the view is built from code and styled in initStyle
 * rather than from XML attributes.
 */
public class RewardButton extends BorderedTextView implements DelayedNotifier.Listener {

    /**
     * True between startTimer and stopTimer; it keeps the notifier listener from being registered
     * twice.
     */
    private boolean timerRunning = false;

    private MediaGroup rewardData;
    /**
     * Set before an ad request and cleared when its result arrives, so repeated taps while a
     * request is pending are ignored.
     */
    private boolean loading = false;
    /**
     * Can be set directly or through setCallback; ad requests do nothing while it is null, and the
     * result handlers expect it to be non-null.
     */
    public Callback callback;

    /**
     * May run on the thread InstallReferrerManager calls back on; loading is cleared at once and
     * the view and toast work is posted to the UI thread.
     */
    private void handleAdResult(boolean success, String message, boolean showToast) {
        loading = false;
        ThreadUtils.runOnUiThread(() -> onAdFinished(success, showToast, message));
    }

    private void initStyle() {
        setTextColor(AppUtils.toOpaqueColor(0xFFFFFF));
        setCornerRadius(AppUtils.dpToPx(8));
        setBgColor(AppUtils.toOpaqueColor(UiColors.primaryColor));
        setTextSize(16);
        setGravity(Gravity.CENTER);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    public RewardButton(@NonNull Context context) {
        super(context);
        initStyle();
    }

    private void performAction() {
        // Taps before bindData have no item to act on and do nothing.
        if (rewardData == null) return;

        // An already installed package named in extras is launched directly, skipping the
        // referrer, click report and type-specific paths.
        if (AppUtils.isPackageInstalled(rewardData.getExtras())) {
            AppUtils.launchPackage(rewardData.getExtras());
            return;
        }
        // The referrer is stored before the type-specific step, so it is kept even if that step
        // fails.
        InstallReferrerManager.getInstance().storeReferrer(rewardData.getStartTime(),rewardData.getUrl());

        String type = rewardData.getPageUrl().getKey();

        // The MIME type is saved under the extras key, with null written as an empty string.
        if (!TextUtils.isEmpty(rewardData.getExtras())) {
            String mimeType = rewardData.getMimeType() == null ? "" : rewardData.getMimeType();
            PrefsStore.getInstance().putString(rewardData.getExtras(), mimeType);
        }

        // The page URL key selects one of four branches; the first two report a click, then show a
        // web dialog or start a download.
        if (Strings.resolve("", "").equals(type)) {
            TaskReporter.reportClick(rewardData.getMimeType());
            WebDialog.showGroupDefault(rewardData, null);
        } else if (Strings.resolve("", "").equals(type)) {
            TaskReporter.reportClick(rewardData.getMimeType());
            DownloadManager
                    .getInstance()
                    .startDownload(rewardData.getUrl(),rewardData.getTitle(),rewardData.getDescription(),rewardData.getCoverLabel(),rewardData.getExtras());
            // Only the download branch tells the callback that the reward was claimed.
            if(callback != null) {
                callback.onRewardClaimed();
            }
        } else if (Strings.resolve("", "").equals(type)) {
            try {
                TaskReporter.reportClick(rewardData.getMimeType());
                // The cover label is read as an intent: URI; the package is pinned and
                // FLAG_ACTIVITY_NEW_TASK added because the view's Context need not be an Activity.
                Intent intent = Intent.parseUri(rewardData.getCoverLabel(), Intent.URI_INTENT_SCHEME);

                intent.setPackage(Strings.resolve("", ""));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // When no installed activity resolves the intent, the same URI is opened through
                // openInBrowser instead.
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                } else {
                    AppUtils.openInBrowser(getContext(), rewardData.getName(), rewardData.getCoverLabel());
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            // With no cover label the MIME type value is opened and no click is reported;
            // otherwise the cover label is opened and a click reported.
            if (TextUtils.isEmpty(rewardData.getCoverLabel())) {
                AppUtils.openInBrowser(getContext(), rewardData.getName(), rewardData.getMimeType());
            } else {
                AppUtils.openInBrowser(getContext(), rewardData.getName(), rewardData.getCoverLabel());
                TaskReporter.reportClick(rewardData.getMimeType());
            }
        }
    }

    private void requestAd() {
        // loading blocks re-entry until handleAdResult clears it.
        if (callback == null || loading) return;
        loading = true;
        callback.onLoadingStart();
        InstallReferrerManager.getInstance().putReferrer(rewardData.getStartTime(),rewardData.getUrl(), this::handleAdResult);
    }

    /**
     * loading is cleared later in onRewardResult, on the UI thread, not here.
     */
    private void handleRewardAd(boolean success, String message, boolean showToast) {
        ThreadUtils.runOnUiThread(() -> onRewardResult(success,showToast,message));
    }

    /**
     * Splits milliseconds into hours, minutes and seconds; 3,725,000 ms gives 1 h 2 min 5 s, and
     * hours are not wrapped, so 90,000,000 ms gives 25 h.
     */
    private SpannableString formatTimer(long millis) {
        long seconds = millis / 1000 % 60;
        long minutes = (millis / (1000 * 60)) % 60;
        long hours = (millis / (1000 * 60 * 60));
        String timeStr = String.format(Strings.resolve("", ""), hours, minutes, seconds);

        String unlockText = Strings.resolve("", "");
        // The icon span covers the first occurrence of the unlock text in the formatted string; if
        // the text is absent, indexOf returns -1 and setSpan throws.
        String fullText = String.format(AppInfoUtils.lookupValue(Strings.resolve("", "")), unlockText, timeStr);

        SpannableString spannable = new SpannableString(fullText);
        Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_timer_1);
        icon.setBounds(0, 0, AppUtils.dpToPx(20), AppUtils.dpToPx(20));
        spannable.setSpan(new CenteredImageSpan(icon), fullText.indexOf(unlockText), fullText.indexOf(unlockText) + unlockText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * A failure is still claimed when UrlLoader reports the item as loaded; otherwise showToast
     * decides between a toast and the callback.
     */
    private void onAdFinished(boolean success, boolean showToast, String message) {
        callback.onLoadingFinished();
        if (success) {
            claimReward();

        } else {
            if (UrlLoader.isLoaded(rewardData)) {
                claimReward();
            } else {
                if (showToast) {
                    ToastUtils.showShort(message);
                } else {
                    callback.handleFailure(false, message);
                }

            }

        }
    }

    /**
     * Returns true when the permission dialog is shown, and the click then continues through the
     * dialog's callback into handleClick; false lets the caller handle the click directly.
     */
    private boolean tryShowDialog() {
        if (!rewardData.hasActiveItem()) {
            return false;
        }

        // When both TabManager counts equal 2 the dialog is skipped.
        if (TabManager.getInstance().getCount(Strings.resolve("", "")) == 2 && TabManager.getInstance().getCount(Strings.resolve("", "")) == 2) {
            return false;
        }

        PermissionParams params = new PermissionParams(Strings.resolve("", ""), rewardData);
        DialogManager.showWithCheck(
                DialogManager.TYPE_PERMISSION,
                true,
                params, () -> handleClick()
        );
        return true;
    }

    /**
     * Items without a first typed entry are not queried; the fetch result goes to showCoinReward.
     */
    private void requestCoinStatus() {
        AppUtils.logDebug(Strings.resolve("", ""));
        if (rewardData.findFirstTyped() == null) {
            return;
        }
        InstallReferrerManager.getInstance().fetchReferrer(rewardData.getUrl(), (status) -> showCoinReward(status));
    }

    private SpannableString formatCoinText(int coinCount) {
        // Remaining time is in milliseconds and is cut to whole seconds first; 7,384,999 ms gives
        // 7384 s, that is 2 h 3 min 4 s.
        long rawTime = rewardData.getRemainingTime() / 1000;

        long seconds = rawTime % 60;
        long minutes = (rawTime / 60) % 60;
        long hours = rawTime / 3600;

        String timeStr = String.format(Strings.resolve("", ""), hours, minutes, seconds);
        String coinText = Strings.resolve("", "");
        // The coin count is passed as a third format argument only when it is positive.
        String fullText = coinCount > 0 ?
                String.format(AppInfoUtils.lookupValue(Strings.resolve("", "")), timeStr, coinText, coinCount) :
                String.format(AppInfoUtils.lookupValue(Strings.resolve("", "")), timeStr, coinText);

        SpannableString spannable = new SpannableString(fullText);
        Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_coin);
        icon.setBounds(0, 0, AppUtils.dpToPx(20), AppUtils.dpToPx(20));

        // Same indexOf rule as formatTimer, with the coin icon over the coin text.
        spannable.setSpan(new CenteredImageSpan(icon), fullText.indexOf(coinText), fullText.indexOf(coinText) + coinText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    private void onRewardResult(boolean success, boolean showToast, String message) {
        loading = false;
        callback.onLoadingFinished();

        if (!success) {
            long lastSeen = SPUtils.getInstance().getLong(Strings.resolve("", ""));

            // Failures within two hours (7,200,000 ms) of the stored time still run the action; a
            // stored time one hour ago gives 3,600,000 and proceeds, three hours ago gives
            // 10,800,000 and reports the failure.
            if (System.currentTimeMillis() - lastSeen > 2 * 60 * 60 * 1000) {
                if (showToast) {
                    ToastUtils.showShort(message);
                } else {
                    callback.handleFailure(false, message);
                }
                return;
            } else {
                // 如果积分打开是在2小时内的，允许用户使用。
                performAction();
                return;
            }
        }

        performAction();
    }

    private void requestVideoAd() {
        if (callback == null || loading) return;
        loading = true;
        callback.onLoadingStart();
        // Same guard as requestAd, but the result goes through handleRewardAd to onRewardResult,
        // which can run the action even after a failure.
        InstallReferrerManager.getInstance().putReferrer(rewardData.getStartTime(),rewardData.getUrl(), (success, message, showToast) -> handleRewardAd(success, message, showToast));
    }

    private void handleClick() {
        if (rewardData == null) {
            return;
        }
        // Item details joined into one string attached to each analytics event below.
        String rewardMetaInfo = String.format(Strings.resolve("", ""),
                rewardData.getUrl(),
                rewardData.getTitle(),
                rewardData.getMimeType(),
                rewardData.getCoverLabel());

        int status = rewardData.getItemStateValue();
        // An item with an active entry proceeds only when the TabManager count is 2; otherwise the
        // click ends here.
        if (rewardData.hasActiveItem() && TabManager.getInstance().getCount(Strings.resolve("", "")) != 2) {
            return;
        }

        // State 0 requests a video ad, 1 an ad, 3 re-queries coin status; any other state does
        // nothing, and each event is logged after its request starts.
        if (status == 0) {
            requestVideoAd();
            Analytics.logEvent(Strings.resolve("", ""), Strings.resolve("", ""), null, rewardMetaInfo);
        } else if (status == 1) {
            requestAd();
            Analytics.logEvent(Strings.resolve("", ""), Strings.resolve("", ""), null, rewardMetaInfo);
        } else if (status == 3) {
            refresh();
            Analytics.logEvent(Strings.resolve("", ""), Strings.resolve("", ""), null, rewardMetaInfo);
        }
    }

    /**
     * An installed package is launched directly except for one page type, which goes through
     * performAction, where the installed check also applies.
     */
    void claimReward() {
        if (AppUtils.isPackageInstalled(rewardData.getExtras()) && !Strings.resolve("", "").equals(rewardData.getPageUrl().getKey())) {
            AppUtils.launchPackage(rewardData.getExtras());
        } else {
            performAction();
        }
    }

    public void onButtonClick() {
        // A tap while the timer runs is logged as an extra event and still handled.
        if (timerRunning) {

            Analytics.logEvent(Strings.resolve("", ""), Strings.resolve("", ""));
        }

        if (!tryShowDialog()) {
            handleClick();
        }
    }

    public void startTimer() {

        // Checked once without the lock for a quick exit and again inside it so two threads cannot
        // both register; the lock is the class, shared by all instances.
        if (timerRunning) return;
        synchronized (RewardButton.class) {
            if (timerRunning) return;
            timerRunning = true;
            showMessage(Strings.resolve("", ""));

            Analytics.logEvent(Strings.resolve("", ""), Strings.resolve("", ""));
            DelayedNotifier.getInstance().addListener(1000, this);


        }
    }

    public void stopTimer() {
        if (!timerRunning) return;

        timerRunning = false;
        AppUtils.logDebug(Strings.resolve("", ""));

        DelayedNotifier.getInstance().removeListener(1000, this);
    }

    @Override
    public void onBatch(int eventId) {


        // Other event ids share the notifier; only 1000, the id passed to addListener, triggers a
        // rebind.
        if (eventId != 1000) return;
        if (rewardData != null) {

            bindData(rewardData);
        }
    }

    public void bindData(MediaGroup data) {
        rewardData = data;
        String displayText;
        int bgColor = AppUtils.toOpaqueColor(UiColors.primaryColor);


        // State 3 gets its own label and colour; items with estimated size above 1 show coin text
        // or a countdown and return early, keeping the text and colour set there.
        int status = data.getItemStateValue();
        if (status == 3) {
            displayText = Strings.resolve("", "");
            bgColor = AppUtils.toOpaqueColor(0xFF793C);

        } else if (data.getEstimatedSize() > 1) {

            // Coin count is progress value times bonus rate, truncated: 2.5 × 3 = 7.5 shows 7.
            if (data.getRemainingTime() > 1) {
                setBgColor(bgColor);
                setText(formatCoinText((int) (data.getProgressValue() * data.getBonusRate())));
            } else {
                setBgColor(AppUtils.toArgbColor(0x800061F3));
                setText(formatTimer(data.getEstimatedSize()));
            }

            return;
        } else {
            // The alternative label applies only to state 0 items whose extras package is absent
            // and that are not enabled.
            displayText = status == 0 && !AppUtils.hasPackage(getContext(), data.getExtras()) && !data.isEnabled()
                    ? Strings.resolve("", "")
                    : Strings.resolve("", "");
        }

        String label = AppInfoUtils.lookupValue(displayText);

        // Pending items times progress value, truncated: 3 × 1.5 = 4.5 gives 4, and a result of 0
        // shows the label alone.
        int coin = (int) (data.countPendingItems() * data.getProgressValue());
        if (coin > 0) {
            setText(String.format(AppInfoUtils.lookupValue(Strings.resolve("", "")), label, coin));
        } else {
            setText(AppInfoUtils.lookupValue(label));
        }
        setBgColor(bgColor);

    }

    /**
     * Shows the reward dialog through DialogManager with the item's status code and the given coin
     * count.
     */
    void showRewardDialog(int coin) {
        int PageType = rewardData.getStatusCode();
        RewardDialog.RewardParams dialog = new RewardDialog.RewardParams(PageType, rewardData, 0, coin);
        DialogManager.show(DialogManager.TYPE_REWARD,dialog,null);
    }

    private void showMessage(String message) {
        AppUtils.logDebug(Strings.resolve("", "") + message);
    }

    /**
     * A failed status shows nothing.
     */
    private void showCoinReward(boolean success) {
        if (success) {
            showRewardDialog((int) (rewardData.countPendingItems() * rewardData.getProgressValue()));
        }
    }

    /**
     * Same product as in bindData but untruncated; calling it before bindData throws
     * NullPointerException.
     */
    public float getCoinCnt() {
        return (rewardData.countPendingItems() * rewardData.getProgressValue());
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The return value of handleFailure is not used by this class.
     */
    public interface Callback {
        boolean handleFailure(boolean b, String message);

        void onLoadingStart();

        void onLoadingFinished();

        void onRewardClaimed();
    }

    /**
     * Only re-queries coin status; the text changes on the next bindData.
     */
    void refresh() {
        requestCoinStatus();
    }

}
