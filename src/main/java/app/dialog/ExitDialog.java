/*
 * Shows an exit-prompt dialog that either sends the app to the background or hands an optional
 * settings object to the push manager. onSetContent fills the labels from AppInfoUtils lookups and
 * paints a gradient strip. When the parameters are an ExitInfo whose config has a non-empty title,
 * that title is loaded as an image URL and the two lower labels are blanked. onClick routes the
 * close, exit, image and earn-more views through one handler that logs an analytics event where
 * needed and always ends by dismissing.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SizeUtils;
import com.norrotor.play.R;

import app.api.Analytics;
import app.info.AppInfoUtils;
import app.lifecycle.PageStack;
import app.push.manager.PushManager;
import app.storage.local.CornerTransform;
import app.storage.local.ImageLoader;
import app.strings.Strings;
import app.ui.SettingsStore;
import app.log.AppUtils;

public class ExitDialog extends BaseDialog implements View.OnClickListener {
    private ImageView ivClose;
    private TextView tvRetainExit;
    private ImageView ivRetainImage;
    private TextView tvEarnMore;

    private TextView tvExitApp, tvMaybe;

    /**
     * Runs from a delayed main-thread post, so it takes the bottom activity from PageStack at run
     * time; moveTaskToBack(true) backgrounds the whole task without finishing it.
     */
    private static void moveAppToBack() {
        Activity activity = PageStack.getInstance().getBottomActivity();
        activity.moveTaskToBack(true);
    }


    /**
     * Unlike the exit button, Back backgrounds the task at once, using the top activity rather
     * than the bottom one, and then closes the dialog.
     */
    @Override
    public void onBackPressed() {
        Activity activity = PageStack.getInstance().getTopActivity();
        activity.moveTaskToBack(true);
        dismiss();
    }

    @Override
    public void onClick(View view) {
        // Only ivClose, tvRetainExit, ivRetainImage and tvEarnMore get this listener, so the final
        // branch handles the image and earn-more taps.
        if (view.getId() == R.id.iv_close) {
            //关闭
        } else if (view.getId() == R.id.tv_retain_exit) {
            //退出
            Analytics.track(Strings.resolve("", ""),  Strings.resolve("", ""));

            // The 250 ms delay means dismiss() below runs before the task is moved back.
            AppUtils.runOnMainThreadDelayed(ExitDialog::moveAppToBack, 250);
        } else {
            //跳转
            Analytics.track(Strings.resolve("", ""),  Strings.resolve("", ""));

            // Stays null when the parameters are not an ExitInfo, and handleAsync then receives
            // null.
            SettingsStore config = null;
            if (getExitInfo() != null) {
                config = getExitInfo().config;
            }
            PushManager.getInstance().handleAsync(config);
        }
        // Every branch, including close, ends here.
        dismiss();
    }


    @Override
    public void show() {
        super.show();

        Analytics.track(Strings.resolve("", ""),  Strings.resolve("", ""));

    }



    /**
     * Returns null for missing or non-ExitInfo parameters, so callers must check before reading
     * config.
     */
    protected ExitInfo getExitInfo() {
        DialogParams info = super.getParams();
        if (info instanceof ExitInfo) {
            return (ExitInfo) info;
        }
        return null;
    }


    @Override
    protected void onSetContent() {
        super.onSetContent();
        setContentView(R.layout.dlg_exit_hold);
        this.ivClose = (ImageView) findViewById(R.id.iv_close);
        this.tvRetainExit = (TextView) findViewById(R.id.tv_retain_exit);
        tvRetainExit.setText(AppInfoUtils.lookupValue(Strings.resolve("", "")));

        ivRetainImage = (ImageView) findViewById(R.id.iv_retain_image);
        ivRetainImage.setOnClickListener(this);

        this.tvEarnMore = (TextView) findViewById(R.id.tv_earn_more);
        tvEarnMore.setText(AppInfoUtils.lookupValue(Strings.resolve("", "")));
        ivClose.setOnClickListener(this);
        tvRetainExit.setOnClickListener(this);
        tvEarnMore.setOnClickListener(this);

        //渐变背景色
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        // 8 dp is converted to pixels for the current screen density.
        gd.setCornerRadius(SizeUtils.dp2px(8.0F));

        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Two colours are blended left to right across the text_layer background.
        gd.setColors(new int[]{Color.parseColor(Strings.resolve("", "")),
                Color.parseColor(Strings.resolve("", ""))});
        gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        findViewById(R.id.text_layer).setBackground(gd);


        tvExitApp = (TextView) findViewById(R.id.tv_exit_app);
        tvExitApp.setText(AppInfoUtils.lookupValue(Strings.resolve("", "")));
        tvMaybe = (TextView) findViewById(R.id.tv_maybe);
        tvMaybe.setText(AppInfoUtils.lookupValue(Strings.resolve("", "")));


        // These label texts were set just above, so clearing them below overrides the lookups
        // whenever an image URL exists.
        ExitInfo info = getExitInfo();
        if (info != null && !TextUtils.isEmpty(info.getImageUrl())) {
            CornerTransform transform = new CornerTransform(context, AppUtils.dpToPx(20f));
            transform.setCorners(false, false, true, true);
            // The def_home_retain drawable is the placeholder passed to the loader.
            ImageLoader.getInstance().display(info.getImageUrl(), R.drawable.def_home_retain, 640, AppUtils.dpToPx(10f), ivRetainImage);
            tvExitApp.setText("");
            tvMaybe.setText("");
        }
    }

    /**
     * Wraps the settings object; the dialog reads it for the image URL and hands it to the push
     * manager on taps.
     */
    public static class ExitInfo extends BaseDialog.DialogParams {
        public SettingsStore config;

        public ExitInfo(SettingsStore config) {
            this.config = config;
        }

        /**
         * The config's title doubles as the image URL; null config yields null, which the
         * TextUtils.isEmpty check treats as no image.
         */
        public String getImageUrl() {
            if (config == null) {
                return null;
            }
            return config.getTitle();
        }
    }

    public ExitDialog(@NonNull Context context, DialogParams info, DismissListener dismissListener) {
        super(context, info, dismissListener);
    }
}
