/*
 * Builds a dialog with a rounded white body that shows one titled message, picked from the remarks
 * string, and an OK button. The constructor inflates the layout and styles the views. setRemarks
 * passes the new value to the base class and then rebuilds the content. Pressing OK records an
 * analytics event with the remarks and runs clickOkRunnable 300 ms later on the main thread. By
 * default that runnable finishes the resumed activity.
 */
package ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.api.Analytics;
import app.info.AppInfoUtils;
import app.lifecycle.ActivityTracker;
import app.log.AppUtils;
import app.lookup.LookupKeys;
import app.strings.Strings;
import app.ui.consent.BaseDialog;

import com.norrotor.play.R;

public class DialogView extends BaseDialog implements View.OnClickListener
{
    private LinearLayout contentLayout;
    private ScrollView scrollView;
    private View shadowView;
    private View bodyView;
    private TextView okButton;

    /**
     * Run after each OK press. When setClickOkRunable has set none, scheduleClose creates one that
     * finishes the resumed activity and keeps it for later clicks.
     */
    private Runnable clickOkRunnable;

    public DialogView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.dfs_antier, this);
        initViews();
    }

    private void initViews() {
        bodyView = findViewById(R.id.body);
        // Both gradient stops are white, which gives a solid white fill with 16dp rounded corners.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { AppUtils.toArgbColor(Color.WHITE), AppUtils.toArgbColor(Color.WHITE) });
        gd.setCornerRadius(AppUtils.dpToPx(16));
        bodyView.setBackground(gd);

        scrollView = findViewById(R.id.scroll);
        contentLayout = (LinearLayout) findViewById(R.id.content);

        shadowView = findViewById(R.id.shadow);
        // Goes from fully transparent white at the top to opaque white at the bottom.
        GradientDrawable gd2 = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {
                    AppUtils.toArgbColor(0x00ffffff),
                    AppUtils.toArgbColor(Color.WHITE)
                }
        );
        shadowView.setBackground(gd2);

        okButton = (TextView) this.findViewById(R.id.btn_ok);
        String ok_button_str = AppInfoUtils.lookupValue(Strings.get("", ""));
        okButton.setText(ok_button_str);
        AppUtils.setRoundedBackground(okButton, AppUtils.toOpaqueColor(0x267dff), AppUtils.dpToPx(8));
        okButton.setOnClickListener(this);
    }

    private void rebuildItems() {
        // With null or empty remarks the previous content stays, because the method returns before
        // removeAllViews.
        if (remarks == null || remarks.isEmpty())     return;

        contentLayout.removeAllViews();

        // Show only the first key contained in the remarks
        for (String key: LookupKeys.keys) {
            // A substring test, so the key may appear anywhere in remarks. If no key matches, the
            // content is left empty after removeAllViews.
            if (remarks.contains(key)) {
                MessageItemView itemView = new MessageItemView(getContext());
                itemView.setContent(AppInfoUtils.lookupValue(LookupKeys.titleKeys.get(key)), AppInfoUtils.lookupValue(LookupKeys.descKeys.get(key)));
                contentLayout.addView(itemView);
                break;
            }
        }
    }

    private static void closeCurrentActivity() {
        Activity activity = ActivityTracker.getInstance().getResumedActivity();
        if (activity != null)     activity.finish();
    }

    private void scheduleClose() {
        if (clickOkRunnable == null) {
            clickOkRunnable = () -> {
                closeCurrentActivity();
            };
        }
        // Each click posts the runnable again, so two clicks within 300 ms run it twice.
        AppUtils.runOnMainThreadDelayed(clickOkRunnable, 300);
    }

    @Override
    public void onClick(View v) {
        Analytics.trackFull(Strings.get("", ""), Strings.get("", ""), null, remarks);
        scheduleClose();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Cap the scroll view's height at 204dp once it is wider than that
        if (scrollView.getWidth() > AppUtils.dpToPx(204)) {
            ViewGroup.LayoutParams lp = scrollView.getLayoutParams();
            lp.height = AppUtils.dpToPx(204);
            scrollView.setLayoutParams(lp);
        }
    }

    @Override
    public void setRemarks(String remarks) {
        super.setRemarks(remarks);
        // rebuildItems reads remarks, so it must run after the base class has taken the new value.
        rebuildItems();
    }

    /**
     * Replaces the OK action. Passing null makes the next click create the default runnable, which
     * finishes the activity.
     */
    public void setClickOkRunable(Runnable clickOkRunnable) {
        this.clickOkRunnable = clickOkRunnable;
    }

    /**
     * Only reports analytics with the remarks. Unlike the OK button, it schedules no close.
     */
    @Override
    public void onConfirm() {
        Analytics.trackFull(Strings.get("", ""), Strings.get("", ""), null, remarks);
    }

    @Override
    public void onCancel() {
        Analytics.trackFull(Strings.get("", ""), Strings.get("", ""), null, remarks);
    }
}
