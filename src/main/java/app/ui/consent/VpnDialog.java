package app.ui.consent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrotor.play.R;

import app.api.Analytics;
import app.config3.UiColors;
import app.info.AppInfoUtils;
import app.lifecycle.ActivityTracker;
import app.storage.local.ImageLoader2;
import app.ui.widget.BorderedTextView;
import app.log.AppUtils;

public class VpnDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleView;
    private ImageView imageView;
    private TextView descView;
    private BorderedTextView okButton;

    public VpnDialog(Context context) {
        super(context);
        initViews();
    }

    private static void finishResumedActivity() {
        Activity activity = ActivityTracker.getInstance().getResumedActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onClick(View v) {
        Analytics.trackFull(app.strings.Strings.getString("", ""),
                app.strings.Strings.getString("", ""), null, remarks);
        AppUtils.runOnMainThreadDelayed(() -> finishResumedActivity(), 300);
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.dfs_vpn, this);
        titleView = findViewById(R.id.title);
        titleView.setText(AppInfoUtils.lookupValue(app.strings.Strings.getString("", "")));

        imageView = findViewById(R.id.image);
        ImageLoader2.getInstance().display(R.drawable.defense, imageView);

        descView = findViewById(R.id.desc);
        descView.setText(AppInfoUtils.lookupValue(app.strings.Strings.getString("", "")));

        okButton = new BorderedTextView(getContext());
        okButton.setCornerRadius(AppUtils.dpToPx(12 * 2));
        okButton.setBgColor(AppUtils.toOpaqueColor(UiColors.primaryColor));
        okButton.setTextSize(16);
        okButton.setTextColor(AppUtils.toOpaqueColor(0xffffff));
        okButton.setGravity(Gravity.CENTER);
        okButton.setTypeface(Typeface.DEFAULT_BOLD);
        okButton.setText(AppInfoUtils.lookupValue(app.strings.Strings.getString("", "")));
        okButton.setOnClickListener(this);

        AppUtils.replaceViewKeepingLayout(findViewById(R.id.btn_ok), okButton);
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
