package app.ui.consent;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norrotor.play.R;

import app.api.Analytics;
import app.config.AppConfig;
import app.config3.UiColors;
import app.dialog.WebDialog;
import app.lifecycle.SettingsStore;
import app.ui.widget.BorderedTextView;
import app.log.AppUtils;

public class PolicyDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private BorderedTextView agreeButton;
    private TextView quitButton;
    private View bodyView;
    private View shadowView;

    public PolicyDialog(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dfs_policy, this);
        initViews();
    }

    private void initViews() {
        bodyView = findViewById(R.id.body);
        GradientDrawable bodyBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{AppUtils.toArgbColor(-1), AppUtils.toArgbColor(-1)});
        bodyBg.setCornerRadius(AppUtils.dpToPx(16));
        bodyView.setBackground(bodyBg);

        titleView = findViewById(R.id.title);
        titleView.setText(app.strings.Strings.getString("", ""));

        contentView = findViewById(R.id.content);
        contentView.setTextColor(AppUtils.toOpaqueColor(0x242433));

        String hyperlink = UiColors.subtitleKey + "\n\n";
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(hyperlink);
        ClickableSpan label = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(AppUtils.toOpaqueColor(UiColors.primaryColor));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }

            @Override
            public void onClick(@NonNull View widget) {
                WebDialog.showUrlDefault(UiColors.textKey, true, null);
            }
        };
        ClickableSpan hint = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(AppUtils.toOpaqueColor(UiColors.primaryColor));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }

            @Override
            public void onClick(@NonNull View widget) {
                WebDialog.showUrlDefault(UiColors.iconKey, true, null);
            }
        };
        String text1 = UiColors.labelKey;
        String text2 = UiColors.hintKey;
        int idx3 = hyperlink.indexOf(text1);
        if (idx3 > 0) {
            builder.setSpan(label, idx3, idx3 + text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        idx3 = hyperlink.indexOf(text2);
        if (idx3 > 0) {
            builder.setSpan(hint, idx3, idx3 + text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(builder);

        shadowView = findViewById(R.id.shadow);
        GradientDrawable shadowBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{AppUtils.toArgbColor(0xffffff), AppUtils.toArgbColor(-1)});
        shadowView.setBackground(shadowBg);
        View oldAgreeButton = findViewById(R.id.btn_agree);
        ViewGroup.LayoutParams lp = oldAgreeButton.getLayoutParams();
        Context context = getContext();
        agreeButton = new BorderedTextView(context);
        agreeButton.setLayoutParams(lp);
        agreeButton.setId(oldAgreeButton.getId());
        agreeButton.setBgColor(AppUtils.toOpaqueColor(UiColors.primaryColor));
        agreeButton.setCornerRadius(AppUtils.dpToPx(23));
        agreeButton.setGravity(Gravity.CENTER);
        agreeButton.setTextSize(16);
        agreeButton.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        agreeButton.setTextColor(AppUtils.toOpaqueColor(0xffffff));
        agreeButton.setText(app.strings.Strings.getString("", ""));
        agreeButton.setOnClickListener(this);
        AppUtils.replaceView(oldAgreeButton, agreeButton);

        quitButton = findViewById(R.id.btn_quit);
        quitButton.setGravity(Gravity.CENTER);
        quitButton.setTextSize(16);
        quitButton.setTextColor(AppUtils.toOpaqueColor(UiColors.primaryColor));
        quitButton.setText(app.strings.Strings.getString("", ""));
        quitButton.setOnClickListener(this);

        Analytics.track(app.strings.Strings.getString("", ""),
                app.strings.Strings.getString("", ""));
    }

    @Override
    public void onClick(View v) {
        AppUtils.logDebug(app.strings.Strings.getString("", "") + AppUtils.describeObject(v));
        if (v == agreeButton) {
            SettingsStore.getInstance().resetToDefault();
            dismiss();
            AppConfig.getInstance().setEnabled(true);
            Analytics.trackFull(app.strings.Strings.getString("", ""),
                    app.strings.Strings.getString("", ""), null, remarks);
        } else if (v == quitButton) {
            SettingsStore.getInstance().resetToAlternate();
            notifyShown();
            AppConfig.getInstance().setEnabled(false);
            Analytics.trackFull(app.strings.Strings.getString("", ""),
                    app.strings.Strings.getString("", ""), null, remarks);
        }
    }

    @Override
    public void onConfirm() {
        Analytics.trackFull(app.strings.Strings.getString("", ""),
                app.strings.Strings.getString("", ""), null, remarks);
    }

    @Override
    public void onCancel() {
        Analytics.trackFull(app.strings.Strings.getString("", ""),
                app.strings.Strings.getString("", ""), null, remarks);
    }
}
