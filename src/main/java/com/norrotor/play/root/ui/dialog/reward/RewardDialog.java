/*
 * Shows a reward pop-up for one reward type, with its coin or cash amount, a header image picked
 * by type, an invite button, a pulsing hand view and an embedded recommendation view. RewardParams
 * carries the type, an optional MediaGroup and the amounts, and isValid decides whether the dialog
 * may be shown. The constructor may derive the amounts from the MediaGroup before onSetContent
 * builds the views. Each user path ends in one listener action: close gives ACTION_CLOSE, invite
 * gives ACTION_CONTINUE, and picking a recommendation gives ACTION_RECEIVE, followed by a delayed
 * referrer write.
 */
package com.norrotor.play.root.ui.dialog.reward;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrotor.play.R;

import app.config4.LabelSettings;

import app.channel.EventBus;

import dialogqueue.DialogManager;

import app.strings.Strings;

import app.dialog.BaseDialog;

import app.api.Analytics;

import app.log.AppUtils;

import store.ConfigStore;

import app.storage.local.ImageLoader;

import app.storage.local.ImageLoader2;

import settings.MessageConfig;

import app.info.AppInfoUtils;

import app.media.group.MediaGroup;

import app.referrer.client.InstallReferrerManager;

public class RewardDialog extends BaseDialog {

    public interface RewardDialogListener extends DismissListener {
        /**
         * The data argument is the chosen MediaGroup for ACTION_RECEIVE and null for the other
         * actions.
         */
        void onAction(int action, Object data);
    }

    public static class RewardParams extends DialogParams {
        public int type;
        public MediaGroup rewardData;
        public int cashAmount;
        public int coinAmount;

        /**
         * Amounts of zero or below count as not supplied, and the dialog constructor may then
         * replace them.
         */
        public RewardParams(int type, MediaGroup rewardData, int cashAmount, int coinAmount) {
            this.type = type;
            this.rewardData = rewardData;
            this.cashAmount = cashAmount;
            this.coinAmount = coinAmount;
        }

        @Override
        public boolean isValid() {
            // Session readiness is checked first for every type; type 3 then passes at once,
            // skipping the event check, the message config check and super.isValid.
            if (!DialogManager.getInstance().isSessionReady()) {
                AppUtils.logDebug(Strings.get("",""));
                return false;
            }
            if (type == 3) {
                return true;
            }
            if (!DialogManager.getInstance().isEventReady()) {
                AppUtils.logDebug(Strings.get("",""));
                return false;
            }
            // The message config for this type must exist, because onSetContent reads its text
            // fields for the description and the button.
            if (EventBus.getInstance().getMessageConfig(type) == null) {
                AppUtils.logDebug(Strings.get("","") + EventBus.StatusText.describe(type));
                return false;
            }
            return super.isValid();
        }
    }

    /**
     * These codes are the values passed to RewardDialogListener.onAction.
     */
    public static int ACTION_CLOSE = 1;
    public static int ACTION_CONTINUE = 2;
    public static int ACTION_RECEIVE = 3;

    private ImageView rewardImage;
    private TextView coinView;
    private TextView cashView;
    private ImageView cashIconView;
    private ImageView coinIconView;
    private AdView recommendView;
    private TextView inviteButton;
    private View handView;
    private View closeButton;
    private TextView titleView;
    private TextView inviteDescView;

    public RewardDialog(Context context, DialogParams params, DismissListener listener) {
        super(context, params, listener);

        // When reward data exists and coinAmount is not positive, coins become duration times
        // progress, truncated to int; duration 12 and progress 2.5 give 30 coins. Cash is then
        // replaced by sumSizes even if a cash amount was passed in.
        if (getParams2().rewardData != null && getParams2().coinAmount <= 0) {
            getParams2().coinAmount = (int) (getParams2().rewardData.countItemsDuration() * getParams2().rewardData.getProgressValue());
            getParams2().cashAmount = getParams2().rewardData.sumSizes();
        }
    }

    private void onInviteClick(View v){
        // The analytics payload holds the type and both amounts, plus the URL and display name
        // when reward data exists; the same format is used in show.
        String str = String.format(Strings.get("",""), getParams2().type, getParams2().cashAmount, getParams2().coinAmount);
        if(getParams2().rewardData != null){
            str += String.format(Strings.get("",""), getParams2().rewardData.getUrl(), getParams2().rewardData.getDisplayName());
        }
        Analytics.logEvent(Strings.get("",""), Strings.get("",""), getParams2().rewardData == null ? null : getParams2().rewardData.getCoverUrl(), str);
        // notifyClosed shares and notifies but does not call dismiss itself.
        notifyClosed();
    }
    @Override
    public void show() {
        // The base show runs first, so the event is logged only once the dialog has been shown.
        super.show();
        String str = String.format(Strings.get("",""), getParams2().type, getParams2().cashAmount ,getParams2().coinAmount) ;

        if(getRewardData() != null){
            str+= String.format(Strings.get("",""),getRewardData().getUrl(),getRewardData().getDisplayName());
        }
        Analytics.logEvent(Strings.get("",""),Strings.get("",""),getRewardData()== null ? null : getRewardData().getCoverUrl(),str);

    }

    public void notifyClosed() {
        // The reward type selects what EventBus shares, using the hosting Activity resolved from
        // the dialog context.
        EventBus.getInstance().shareImageByIndex(AppUtils.getActivity(context), getRewardType());
        if (getListener() != null) {
            getListener().onAction(ACTION_CONTINUE, null);
        }
    }

    protected RewardDialogListener getListener() {
        // This cast fails if the listener given to the constructor is not a RewardDialogListener;
        // a null listener stays null.
        return (RewardDialogListener) super.getDismissListener();
    }

    @Override
    protected void onSetContent() {
        super.onSetContent();

        {
            // The layout must be set before any findViewById call, or the lookups return null.
            setContentView(R.layout.dlg_task_reward);
            coinIconView = (ImageView)findViewById(R.id.iv_coin);
            this.titleView = (TextView) findViewById(R.id.tv_task_dialog_title);
            this.rewardImage = (ImageView) findViewById(R.id.image);
            this.coinView = (TextView) findView(R.id.coin);

            cashIconView = (ImageView) findView(R.id.img_cash);
            LabelSettings labelSettings = ConfigStore.getInstance().getLabelSettings();
            if(labelSettings!=null){
                // The cash icon comes from the label settings URL only when those settings exist.
                String url = labelSettings.getIconLabel();
                ImageLoader.getInstance().display(url, cashIconView);
            }
            this.cashView = (TextView) findView(R.id.cash);

            this.inviteDescView = (TextView) findViewById(R.id.invite_desc);
            MessageConfig config = EventBus.getInstance().getMessageConfig(getRewardType());
            // The config's icon URL field is shown as HTML description text, and its image URL
            // field becomes the button label, with a fixed string as fallback.
            String text = TextUtils.isEmpty(config.getIconUrl()) ? "" : config.getIconUrl();
            inviteDescView.setText(Html.fromHtml(text));

            this.inviteButton = (TextView) findView(R.id.btn_invite);
            inviteButton.setText(TextUtils.isEmpty(config.getImageUrl()) ? Strings.get("", "") : config.getImageUrl());
            this.handView = findView(R.id.hand);

            this.closeButton = findView(R.id.btn_close);
            titleView.setText(AppInfoUtils.lookupValue(Strings.get("","")));

            // Defaults are the coin row visible, the cash row hidden and the withdraw header
            // image; the branches below take the first matching type.
            cashIconView.setVisibility(View.GONE);
            coinView.setVisibility(View.VISIBLE);
            cashView.setVisibility(View.GONE);
            coinIconView.setVisibility(View.VISIBLE);
            int rweardResId = R.drawable.ow_reward_pop_withdraw;
            // The reward type decides the header image and which amounts are shown
            if (getParams2().type == 5 || getParams2().type == 11){
                // Coin views become INVISIBLE rather than GONE, so they keep their layout space
                // while cash is shown; the header stays the withdraw image.
                cashView.setVisibility(View.VISIBLE);
                cashIconView.setVisibility(View.VISIBLE);
                coinView.setVisibility(View.INVISIBLE);
                coinIconView.setVisibility(View.INVISIBLE);

            }else if(getParams2().type == 3) {

                rweardResId = R.drawable.ow_reward_pop_login;
            }else if (getParams2().type == 1 || getParams2().type == 7){

                rweardResId = R.drawable.ow_reward_pop_sign;
            }else if(getParams2().type == 8 || getParams2().type == 11){

                // Every amount view is hidden here, and the header keeps the withdraw image.
                cashView.setVisibility(View.GONE);
                cashIconView.setVisibility(View.GONE);
                coinView.setVisibility(View.GONE);
                coinIconView.setVisibility(View.GONE);

            } else if (getParams2().type == 10){

                rweardResId = R.drawable.edit_personal_information_icon;
            }else {

                // Any type not listed gets the task header image, for example type 4.
                rweardResId = R.drawable.ow_reward_pop_task;
            }
            final RewardDialog _this = this;

            // The image loads asynchronously, and the callback sets it on rewardImage once ready.
            ImageLoader2.getInstance().load(rweardResId, bitmapDrawable -> _this.setRewardImage(bitmapDrawable));

            // When both amounts are zero or below, all amount views are hidden whatever the type
            // branch set earlier.
            if (getParams2().cashAmount <= 0 && getParams2().coinAmount <= 0) {
                cashView.setVisibility(View.GONE);
                cashIconView.setVisibility(View.GONE);
                coinView.setVisibility(View.GONE);

                coinIconView.setVisibility(View.GONE);
            }
            // The text is set even on hidden views, so a later visibility change shows current
            // values.
            coinView.setText(Strings.get("","")+ getParams2().coinAmount);
            cashView.setText(Strings.get("","")+ getParams2().cashAmount);
            inviteButton.setOnClickListener(v -> onInviteClick(v));
            closeButton.setOnClickListener(v -> onCloseClick(v));

            recommendView = new AdView(getContext());
            // The recommendation list is keyed by the reward URL, or null, and by the type as
            // scene; a selection goes through onRewardClick.
            if (getParams2() != null) {
                recommendView.loadTask(getParams2().rewardData == null ? null : getParams2().rewardData.getUrl());
                recommendView.setScene(getParams2().type);
                recommendView.setCallback(mediaGroup -> _this.onRecommendSelected(mediaGroup));
            } else {
                recommendView.setVisibility(View.GONE);
            }
            // The new view replaces the placeholder at R.id.recommend and keeps its layout
            // parameters.
            AppUtils.replaceViewKeepingLayout(findView(R.id.recommend), recommendView);

            // A float property of the hand view runs 1 to 0.8 and back every 1000 ms, repeating
            // without end.
            ObjectAnimator animator = ObjectAnimator.ofFloat(handView, Strings.get("",""), 1, 0.8f, 1);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
        }
    }

    void dismissWithClose() {
        // The dialog is dismissed before ACTION_CLOSE is sent, so the listener sees it already
        // closed.
        this.dismiss();
        if (getListener() != null) {
            getListener().onAction(ACTION_CLOSE, null);
        }
    }

    /**
     * Task on reward click
     */
    public void onRewardClick(MediaGroup mg){
        // Dismissal happens even for a null group, which then returns without notifying or
        // navigating.
        this.dismiss();
        if (mg == null) {
            return;
        }
        if (getListener() != null) {
            getListener().onAction(ACTION_RECEIVE, mg);
        }
        // The Activity is resolved now, and the referrer write is posted 300 ms later on the main
        // thread, after the dismissal.
        Activity context = AppUtils.getActivity(this.context);
        AppUtils.postOnMainThread(() -> navigateToTask(context, mg), 300);

    }

    /**
     * 关闭弹窗
     */
    private void onCloseClick(View view) {

        dismissWithClose();
    }

    private View findView(int id) {
        return findViewById(id);
    }

    private void setRewardImage(BitmapDrawable drawable) {
        rewardImage.setImageDrawable(drawable);
    }

    private void onRecommendSelected(MediaGroup mediaGroup) {
        onRewardClick(mediaGroup);

    }

    protected RewardParams getParams2() {
        return (RewardParams) super.getParams();
    }

    protected MediaGroup getRewardData() {
        // A missing params object gives null here and type 0 in getRewardType.
        return getParams2() == null ? null : getParams2().rewardData;
    }

    protected int getRewardType() {
        return getParams2() == null ? 0 : getParams2().type;
    }

    private static void navigateToTask(Activity activity, MediaGroup mg){
        // The referrer is stored from the group's start time and URL plus a fixed label string.
        InstallReferrerManager.getInstance().persistReferrer(
                activity, mg.getStartTime(), mg.getUrl(), Strings.get("","")
        );
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This only delegates; the views are built in onSetContent.
        super.onCreate(savedInstanceState);
    }
}
