/*
 * A header view for an earnings screen that inflates its layout, wires the title, letter, follow,
 * sign, balance, withdraw and two amount tiles, and turns their taps into dialogs, toasts or
 * EventHub tab and code dispatches. It registers with ConfigStore, CacheFacade and Settings2;
 * onRequestResult and onStateChange post refreshAll when the state is 1 or more, while
 * onStateChanged only refreshes the letter badge. refreshAll updates the sign badge, the amounts
 * and the balance, then asks TaskCache for records. The records, or the configured titles when
 * none arrive, are rebuilt into hornList and then handed to hornView. Listeners are added at
 * construction and on each attach, and removed on detach.
 */
package earn.title;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.norrotor.play.R;
import com.norrotor.play.root.ui.base.views.ImageTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.config4.TitleSettings;
import app.config4.IntRange;
import app.config4.NumberSettings;
import app.config4.LabelSettings;
import app.config4.Dimensions;

import app.media.group.MediaGroup;

import app.strings.Strings;

import app.dialog.WebDialog;
import app.dialog.FollowUsDialog;

import app.lifecycle.TaskCache;

import app.log.AppUtils;
import app.info.AppInfoUtils;
import app.cache2.CacheFacade;
import app.config3.TabRegistry;
import app.api.Analytics;
import app.referrer.client.InstallReferrerManager;
import app.thread.Dispatcher2;

import store.ConfigStore;
import app.settings.Settings2;
import settings.RecordItem;
import horn.Horn;
import horn.HornView;
import app.tabmodel.TabStateListener;
import app.util2.EventHub;
import api.session.Session;

public class EarnTitleView extends ConstraintLayout implements View.OnClickListener, Session.StateListener, TabStateListener, Settings2.Listener {
    private AppCompatTextView titleText;
    private ImageTextView letterButton;
    private AppCompatImageView followTopButton;
    private ImageTextView signButton;
    private TextView balanceText;
    private TextView cashText;
    private TextView equalText;
    private TextView balanceValueText;
    private TextView withdrawText;
    private HornView hornView;
    /**
     * Shared between populateHorns, which clears and refills it, and applyHorns, which passes it
     * to hornView; populateHorns runs its completion only after filling it, so the view gets the
     * finished list.
     */
    private List<Horn> hornList = new ArrayList<>();
    private AmountView taskAmount;
    private AmountView inviteAmount;

    public EarnTitleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.earn_title_new, this);
        initViews();
        // registerListeners runs again from onAttachedToWindow, so the stores get add calls both
        // here and on every attach.
        registerListeners();
        refreshLetterBadge();
    }

    private void setHornVisibility(boolean isVisible) {
        hornView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    private void refreshHornList() {
        // hornView is assigned in initViews, so this guard matters only for calls made before
        // initialisation.
        if (hornView != null) {
            AppUtils.runInBackground(() -> applyHorns());
        }
    }

    private static void showToast() {
        AppUtils.showToastAsync(AppInfoUtils.lookupValue(Strings.decode("", "")));
    }

    /**
     * The length is the combined character count of the balance and cash texts, and every
     * threshold is exclusive. For example, 13 characters give 12/16, exactly 12 give 14/20, 7 give
     * 16/24 and 6 give 20/28.
     */
    private void setTextSize(long length) {
        if (length > 12) {
            balanceText.setTextSize(12);
            cashText.setTextSize(16);
        } else if (length > 10) {
            balanceText.setTextSize(14);
            cashText.setTextSize(20);
        } else if (length > 6) {
            balanceText.setTextSize(16);
            cashText.setTextSize(24);
        } else {
            balanceText.setTextSize(20);
            cashText.setTextSize(28);
        }
    }

    private void setWithdrawStatus(boolean enabled) {
        // INVISIBLE rather than GONE keeps the withdraw text's space in the layout, so
        // neighbouring views don't shift when it toggles.
        withdrawText.setVisibility(enabled ? VISIBLE : INVISIBLE);
        withdrawText.setClickable(enabled);
    }


    private void refreshSignButton() {
        boolean isLoggedIn = ConfigStore.getInstance().isReady();
        // The badge shows 1 while ConfigStore is not ready and clears to 0 once it is.
        signButton.setCount(isLoggedIn ? 0 : 1);
    }

    @Override
    public void onRequestResult(int state) {
        // States of 0 or below are ignored.
        if (state >= 1) {
            scheduleHornRefresh();
        }
    }

    private void scheduleHornRefresh() {
        // refreshAll is posted through Dispatcher2 rather than run inside the listener callback.
        Dispatcher2.getInstance().post(this::refreshAll);
    }

    @Override
    public void onStateChanged(int newState, int oldState) {
        if (newState >= 1) {
            refreshLetterBadge();
        }
    }

    @Override
    public void onClick(View view) {
        // The sign, follow, letter, balance and withdraw buttons are matched with equals and
        // taskAmount by identity, but inviteAmount is matched by id, so any clicked view carrying
        // INVITE_AMOUNT_ID takes that branch.
        if (signButton.equals(view)) {
            handleSignIn();
        } else if (followTopButton.equals(view)) {
             // Without contacts in the config, a hint toast is shown instead of the follow dialog.
             if (ConfigStore.getInstance().getConfig().getContacts() != null) {
                 new FollowUsDialog(getContext()).show();
             } else {
                 AppUtils.runInBackground(() -> showHint());
             }
        } else if (letterButton.equals(view)) {
            Analytics.trackEvent(Strings.decode("", ""), Strings.decode("", ""));
            // Letter, balance, withdraw and task taps all switch to the index of tab 3 and then
            // send a code; balance and task share CODE_2.
            EventHub.dispatchWhat(EventHub.TagNames.TAG, TabRegistry.indexOfTab(3));
            EventHub.dispatchWhat(EventHub.CodeNames.TAG, EventHub.CodeNames.CODE_8);
        } else if (balanceText.equals(view)) {
            Analytics.trackEvent(Strings.decode("", ""), Strings.decode("", ""));
            EventHub.dispatchWhat(EventHub.TagNames.TAG, TabRegistry.indexOfTab(3));
            EventHub.dispatchWhat(EventHub.CodeNames.TAG, EventHub.CodeNames.CODE_2);
        } else if (withdrawText.equals(view)) {
            Analytics.trackEvent(Strings.decode("", ""), Strings.decode("", ""));
            EventHub.dispatchWhat(EventHub.TagNames.TAG, TabRegistry.indexOfTab(3));
            EventHub.dispatchWhat(EventHub.CodeNames.TAG, EventHub.CodeNames.CODE_3);
        } else if (view == taskAmount) {
            Analytics.trackEvent(Strings.decode("", ""), Strings.decode("", ""));
            EventHub.dispatchWhat(EventHub.TagNames.TAG, TabRegistry.indexOfTab(3));
            EventHub.dispatchWhat(EventHub.CodeNames.TAG, EventHub.CodeNames.CODE_2);
        } else if (view.getId() == inviteAmount.getId()) {
            Analytics.trackEvent(Strings.decode("", ""), Strings.decode("", ""));
            TabRegistry.showInitialTab();
        }
    }

    private void handleSignIn() {
        List<MediaGroup> tasks = InstallReferrerManager.getInstance().getReferrersByType(Strings.decode("", ""), 2);
        // Only the first returned group is claimed; a null or empty result falls through to the
        // toast branch.
        if (tasks != null && tasks.size() > 0) {
            Analytics.track(Strings.decode("", ""), Strings.decode("", ""), null, Strings.decode("", ""));
            MediaGroup task = tasks.get(0);
            AppUtils.runInBackground(() -> claimTask(task));
            return;
        }
        Analytics.track(Strings.decode("", ""), Strings.decode("", ""), null, Strings.decode("", ""));
        AppUtils.runInBackground(() -> showToast());
    }

    private static void refreshTasks() {
        // Passed to WebDialog as the callback in claimTask; it clears the InstallReferrerManager
        // cache.
        InstallReferrerManager.getInstance().clearCache();
    }

    private void initViews() {
        titleText = findViewById(R.id.tv_title);
        titleText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        titleText.setText(AppUtils.getAppName());
        letterButton = findViewById(R.id.btn_letter);
        letterButton.setOnClickListener(this);
        letterButton.setImage(R.drawable.btn_letter);
        letterButton.setImageTint(Color.parseColor(Strings.decode("", "")));

        followTopButton = findViewById(R.id.follow_top);
        followTopButton.setOnClickListener(this);

        signButton = findViewById(R.id.btn_sign);
        signButton.setOnClickListener(this);
        signButton.setImage(R.drawable.btn_sign);
        signButton.setImageTint(Color.parseColor(Strings.decode("", "")));

        balanceValueText = findViewById(R.id.tv_balance);
        balanceValueText.setText(AppInfoUtils.lookupValue(Strings.decode("", "")));
        withdrawText = findViewById(R.id.withdraw);
        withdrawText.setText(AppInfoUtils.lookupValue(Strings.decode("", "")));
        withdrawText.setOnClickListener(this);
        // The withdraw state is taken from Settings2 once here and re-read on every refreshAll.
        setWithdrawStatus(Settings2.getInstance().getConfig().isEnabled());
        cashText = findViewById(R.id.cash);
        equalText = findViewById(R.id.equal);
        balanceText = findViewById(R.id.balance);
        balanceText.setOnClickListener(this);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(Strings.decode("", "")));
        int dim = SizeUtils.dp2px(12.0F);
        // only the bottom corners are rounded
        drawable.setCornerRadii(new float[]{0, 0, 0, 0, dim, dim, dim, dim});
        findViewById(R.id.earn_mid_card).setBackground(drawable);

        taskAmount = new AmountView(getContext());
        // This id is what onClick compares against for the invite tile, so it must be set before
        // any click can arrive.
        taskAmount.setId(AmountView.TASK_AMOUNT_ID);
        taskAmount.setOnClickListener(this);
        taskAmount.setIcon(R.drawable.ic_task_amount);
        AppUtils.replaceViewKeepingLayout(findViewById(R.id.task), taskAmount);

        inviteAmount = new AmountView(getContext());
        inviteAmount.setId(AmountView.INVITE_AMOUNT_ID);
        inviteAmount.setOnClickListener(this);
        inviteAmount.setIcon(R.drawable.ic_invite_amount);
        AppUtils.replaceViewKeepingLayout(findViewById(R.id.invite), inviteAmount);
        // The layout's horn placeholder is hidden; hornView is created here and only receives its
        // list through applyHorns.
        hornView = new HornView(getContext());
        findViewById(R.id.horn).setVisibility(GONE);
    }

    private void refreshAll() {
        // The order is sign badge, amounts and balance, the asynchronous horn fetch, and then the
        // withdraw and hornView visibility, both driven by the same enabled flag.
        reloadHorns();
        refreshAmounts();
        fetchHorns();
        boolean isEnable = Settings2.getInstance().getConfig().isEnabled();
        setWithdrawStatus(isEnable);
        setHornVisibility(isEnable);
    }

    private void refreshAmounts() {
        if (taskAmount != null) {
            IntRange range = ConfigStore.getInstance().getTaskRange();
            // The task tile shows the range minimum as its value and the maximum as its amount.
            taskAmount.setValue(range.getMin());
            taskAmount.setAmount(range.getMax());
        }
        if (inviteAmount != null) {
            NumberSettings settings = ConfigStore.getInstance().getInviteSettings();
            // The invite tile shows the maximum value as its value and the step value as its
            // amount.
            inviteAmount.setValue(settings.getMaxValue());
            inviteAmount.setAmount(settings.getStepValue());
        }
        if (balanceText != null) {
            Dimensions dimensions = ConfigStore.getInstance().getDimensions();
            // The balance shows the width, while the cash figure is the height divided by 100.0f,
            // so 1234 becomes 12.34 before the DecimalFormat pattern chosen by the label settings
            // is applied.
            balanceText.setText(String.valueOf(dimensions.getWidth()));
            String cash;
            LabelSettings labelSettings = ConfigStore.getInstance().getLabelSettings();
            if (labelSettings != null) {
                if (labelSettings.getLongLabel().equals(Strings.decode("", ""))) {
                    cash = new DecimalFormat(Strings.decode("", "")).format(dimensions.getHeight()/100.0f);
                } else {
                    cash = new DecimalFormat(Strings.decode("", "")).format(dimensions.getHeight()/100.0f);
                }
            } else {
                cash = new DecimalFormat(Strings.decode("", "")).format(dimensions.getHeight()/100.0f);
            }
            // The session tag prefix becomes part of the cash text, so it also counts toward the
            // length passed to setTextSize.
            cashText.setText(AppInfoUtils.getSessionTag() + cash);
            setTextSize(balanceText.getText().toString().length() + cashText.getText().toString().length());
            boolean isEnable = Settings2.getInstance().getConfig().isEnabled();
            // When disabled, the cash and equals texts are removed with GONE, but their text was
            // already counted for sizing.
            cashText.setVisibility(isEnable ? VISIBLE : GONE);
            equalText.setVisibility(isEnable ? VISIBLE : GONE);
        }

    }

    private void reloadHorns() {
        // This method only schedules refreshSignButton in the background; the early return covers
        // calls made before initViews has set signButton.
        if (signButton == null) {
            return;
        }
        AppUtils.runInBackground(() -> refreshSignButton());
    }

    private void registerListeners() {
        ConfigStore.getInstance().addListener(this);
        CacheFacade.getInstance().register(this);
        Settings2.getInstance().addListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // These calls remove the view from the same three stores that registerListeners adds it
        // to.
        ConfigStore.getInstance().removeListener(this);
        CacheFacade.getInstance().unregister(this);
        Settings2.getInstance().removeListener(this);
    }

    public int getHeaderHeight() {
        // This returns 0 until the view has been laid out.
        return getHeight();
    }

    private void setLetterBadge(int letterCount) {
        // Counts above 99 are capped, so 150 is shown as 99.
        letterButton.setCount(Math.min(letterCount, 99));
    }

    private void refreshLetterBadge() {
        // The count is read on the calling thread and only applied to the badge inside the
        // background call.
        final int count = CacheFacade.getInstance().lookup(2);
        AppUtils.runInBackground(() -> setLetterBadge(count));
    }

    public void fetchHorns() {
        Runnable runnable = this::refreshHornList;
        // The callback hands both the records and refreshHornList to onHornsLoaded, so the list is
        // rebuilt before hornView is updated.
        TaskCache.getInstance().queryTasks(false, tasks -> onHornsLoaded(runnable, tasks));
    }

    private void onHornsLoaded(Runnable runnable, List<RecordItem> tasks) {
        AppUtils.runInBackground(() -> populateHorns(tasks, runnable));
    }

    @Override
    public void onStateChange(int state, int oldState) {
        if (state >= 1) {
            scheduleHornRefresh();
        }
    }

    private void populateHorns(List<RecordItem> tasks, Runnable completion) {
        hornList.clear();
        // With null or empty records, each configured title becomes a horn with index 0; if the
        // title list is also null, hornList stays empty and the completion still runs, leaving
        // hornView with no items.
        if (tasks != null && tasks.size() > 0) {
            for (RecordItem item : tasks) {
                Horn hornData = new Horn(item.getAuthor(), item.getIndex(), null);
                hornList.add(hornData);
            }
        } else {
            List<TitleSettings> titleSettingsList = ConfigStore.getInstance().getTitleSettingsList();
            if (titleSettingsList != null) {
                for (TitleSettings titleSettings : titleSettingsList) {
                    Horn hornData = new Horn(titleSettings.getTitleText(), 0, Strings.decode("", ""));
                    hornList.add(hornData);
                }
            }
        }
        completion.run();
    }

    private static void showHint() {
        AppUtils.showToastAsync(AppInfoUtils.lookupValue(Strings.decode("", "")));
    }

    private void applyHorns() {
        // This passes hornList itself, the same instance that populateHorns later clears and
        // refills.
        hornView.setHorns(hornList);
    }


    private static void claimTask(MediaGroup task) {
        // Opens the referrer dialog with the group's start time and URL, and passes refreshTasks
        // as its callback.
        WebDialog.showReferrerDefault(task.getStartTime(), task.getUrl(), false, EarnTitleView::refreshTasks);
    }
}
