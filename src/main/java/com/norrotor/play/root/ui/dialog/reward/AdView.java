/*
 * Card view for one reward task held as a MediaGroup. loadTask takes the first item that
 * InstallReferrerManager returns and posts it through AppUtils.runInBackground to applyTask.
 * applyTask either hides the card or fills in the title, icon, prices, state badge and user count.
 * While the task has positive remaining time, the view registers with DelayedNotifier at a 1000
 * interval, redraws the hour, minute and second fields on each matching batch, and unregisters
 * when detached. Clicks log an analytics event and pass the task to the RewardClickListener.
 */
package com.norrotor.play.root.ui.dialog.reward;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norrotor.play.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.log.AppUtils;

import app.strings.Strings;

import util.debounce.DelayedNotifier;

import app.media.group.MediaGroup;

import app.info.AppInfoUtils;

import app.api.Analytics;

import app.referrer.client.InstallReferrerManager;

import app.storage.local.ImageLoader;

import store.ConfigStore;

public class AdView extends ConstraintLayout implements View.OnClickListener, DelayedNotifier.Listener {

    View container, timePan;
    ImageView icon;
    ImageView stateImage;
    TextView userCount;
    TextView title;
    TextView owTitle;
    TextView owDesc;
    TextView price;
    TextView priceOrigin;
    TextView leftText;
    TextView hourText;
    TextView minuteText;
    TextView secondText;
    TextView stateText;
    int scene;
    RewardClickListener callback;

    MediaGroup task;

    /**
     * There is only a context constructor, so the card is built in code and cannot be inflated
     * from XML attributes.
     */
    public AdView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_reward_task_handcash, this);
        bindViews();
    }

    /**
     * A null task hides the card but leaves the previous task field unchanged. Starting the
     * countdown here covers a task that arrives after the view is already attached.
     */
    private void applyTask(MediaGroup rewardInfo) {
        if (rewardInfo == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        task = rewardInfo;
        bindData();
        startCountdown();
    }

    private boolean isSpecialType() {
        String typeName = task.getGenre();
        return Strings.get("", "").equals(typeName)
                || Strings.get("", "").equals(typeName)
                || Strings.get("", "").equals(typeName)
                || Strings.get("", "").equals(typeName)
                || Strings.get("", "").equals(typeName)
                || Strings.get("", "").equals(typeName)
                || Strings.get("", "").equals(typeName)
                || Strings.get("", "").equals(typeName);
    }

    /**
     * Zero or negative time hides the panel with INVISIBLE and leaves the last digits in place.
     */
    private void updateCountdown() {
        long localPath = task.getLocalPathOrDefault();
        if (localPath <= 0) {
            timePan.setVisibility(INVISIBLE);
            return;
        }

        // The value is split as seconds: 3725 gives 62 total minutes, so hour 1, minute 2 and
        // second 5.
        long minute60 = localPath / 60;
        int hour = (int) (minute60 / 60);
        int minute = (int) (minute60 % 60);
        int sec = (int) (localPath % 60);

        hourText.setText(String.format(Strings.get("", ""), hour));
        minuteText.setText(String.format(Strings.get("", ""), minute));
        secondText.setText(String.format(Strings.get("", ""), sec));
    }

    private void bindData() {
        title.setText(AppInfoUtils.lookupValue(Strings.get("", "")));
        owTitle.setText(task.getAlbum());
        owDesc.setText(String.valueOf(task.getPages()));

        updatePriceView();
        updateCountdown();
        updateStateView();

        // A task with an empty getCreated value keeps whatever icon the view last displayed.
        if (!TextUtils.isEmpty(task.getCreated())) {
            ImageLoader.getInstance().display(task.getCreated(), icon);
        }

        updateUserCount();
    }

    private void bindViews() {
        title = findViewById(R.id.title);
        timePan = findViewById(R.id.time_pan);
        leftText = findViewById(R.id.tv_ac_lft);
        leftText.setText(AppInfoUtils.lookupValue(Strings.get("", "")));
        hourText = findViewById(R.id.hour);
        minuteText = findViewById(R.id.minute);
        secondText = findViewById(R.id.second);

        container = findViewById(R.id.container);
        container.setOnClickListener(this);

        icon = findViewById(R.id.icon);
        userCount = findViewById(R.id.user_cnt);
        owTitle = findViewById(R.id.ow_title);
        owDesc = findViewById(R.id.ow_desc);

        priceOrigin = findViewById(R.id.price_origin);
        // The strike-through marks the original amount, shown beside the reduced price.
        priceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        price = findViewById(R.id.price);

        stateText = findViewById(R.id.txt_state);
        stateImage = findViewById(R.id.img_state);
    }

    private void updateStateView() {
        if (task == null || task == null) return;
        // This config value chooses between the text badge and the image badge, and the other one
        // is GONE.
        String hidden = ConfigStore.getInstance().getString(Strings.get("", ""));
        if (!TextUtils.isEmpty(hidden) && hidden.equals(Strings.get("", ""))) {
            stateText.setVisibility(VISIBLE);
            stateImage.setVisibility(GONE);
        } else {
            stateText.setVisibility(GONE);
            stateImage.setVisibility(VISIBLE);
        }
        int state = task.getStatusCode();
        int src = R.drawable.ic_task_get;
        String text = AppInfoUtils.lookupValue(Strings.get("", ""));
        int bgr = R.drawable.sp_earn_task_state_get;
        int color = AppUtils.toOpaqueColor(0xffffff);
        // State 0, or any special genre, keeps the default icon and switches to the alternate
        // text, while state 1 uses the in-progress icon. A special genre in state 1 or 3 therefore
        // takes this first branch.
        if (state == 0 || isSpecialType()) {
            text = AppInfoUtils.lookupValue(Strings.get("", ""));
        } else if (state == 1) {
            src = R.drawable.ic_task_going;
            text = AppInfoUtils.lookupValue(Strings.get("", ""));
        }
        // State 3 gets the reward icon, text and background only when the genre is not special.
        // Every other state keeps the defaults set above.
        if (state == 3 && !isSpecialType()) {
            src = R.drawable.ic_task_reward;
            text = AppInfoUtils.lookupValue(Strings.get("", ""));
            bgr = R.drawable.sp_earn_task_state_reward;
            color = AppUtils.toOpaqueColor(0xffffff);
        }
        stateText.setText(text);
        stateText.setTextColor(color);
        stateText.setBackgroundResource(bgr);
        stateImage.setImageResource(src);

    }

    private static List<Integer> HEADER_IMAGES = new ArrayList<Integer>() {
        {
            add(R.drawable.header_01);
            add(R.drawable.header_02);
            add(R.drawable.header_03);
            add(R.drawable.header_04);
            add(R.drawable.header_05);
            add(R.drawable.header_06);
            add(R.drawable.header_07);
            add(R.drawable.header_08);
            add(R.drawable.header_09);
            add(R.drawable.header_10);
        }
    };

    @Override
    public void onClick(View v) {
        if (task == null) return;

        // The label packs the key, display name and scene into one string. The event is logged
        // before the view check, but only a click on the container reaches the callback.
        String title = String.format(Strings.get("", ""), task.getKey(), task.getDisplayName(), scene);

        Analytics.logEvent(Strings.get("", ""), Strings.get("", ""), task.getId(), title);

        if (v == container) {
            if (callback != null) callback.onRewardClick(task);
        }

    }

    /**
     * With positive remaining time, the countItemsDuration amount is shown struck through and the
     * price becomes getProgressValue times that amount, truncated to an int: 0.5 times 25 gives
     * 12.
     */
    void updatePriceView() {
        if (task.getLocalPathOrDefault() > 0) {
            priceOrigin.setVisibility(VISIBLE);
            priceOrigin.setText(Strings.get("", "") + task.countItemsDuration());
            price.setText(Strings.get("", "") + (int) (task.getProgressValue() * task.countItemsDuration()));
        } else {
            priceOrigin.setVisibility(GONE);
            price.setText(Strings.get("", "") + task.countItemsDuration());
        }
    }

    public void loadTask(String description) {
        // A null description queries with a null tag list rather than an empty one.
        List<String> tagList = description == null ? null : Arrays.asList(description);
        List<MediaGroup> videos = InstallReferrerManager.getInstance()
                .queryPaged(Arrays.asList(Strings.get("", "")), tagList, 1);
        // An empty or null result becomes a null task, which hides the card.
        MediaGroup video = (videos != null && videos.size() > 0) ? videos.get(0) : null;
        AppUtils.runInBackground(() -> AdView.this.onTaskLoaded(video));
    }

    /**
     * Called from both applyTask and onAttachedToWindow, and it registers only while time remains.
     */
    void startCountdown() {
        if (task != null && task.getLocalPathOrDefault() > 0) {
            DelayedNotifier.getInstance().addListener(1000, AdView.this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCountdown();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removal uses the same 1000 interval as addListener, so the two values must stay in step.
        DelayedNotifier.getInstance().removeListener(1000, this);
    }

    private void onTaskLoaded(MediaGroup video) {
        setTask(video);
    }

    private void updateUserCount() {
        userCount.setText(Strings.get("", "") + task.getDurationText());
    }

    public void setCallback(RewardClickListener callback) {
        this.callback = callback;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    void setTask(MediaGroup video) {
        // applyTask is posted rather than run directly. A task from loadTask therefore passes
        // through two such posts before it is shown.
        AppUtils.runInBackground(() -> AdView.this.applyTask(video));
    }

    @Override
    public void onBatch(int batch) {
        // Only the 1000 batch redraws the countdown. Once the time is used up, each tick just
        // keeps the panel hidden.
        if (batch == 1000) {
            updateCountdown();
        }
    }

    public interface RewardClickListener {
        void onRewardClick(MediaGroup rewardInfo);
    }
}
