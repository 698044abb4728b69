/*
 * A tips dialog whose content and buttons are configured from a TipsInfo passed as its dialog
 * params. onSetContent() inflates the layout, swaps the continue and detect placeholders for
 * styled BorderedTextViews, then lays out one of three variants by type. show() reports an
 * impression per type. onClick() dismisses, reports continue clicks and passes a BUTTON_* code to
 * the OnTipsListener. getTipsInfo() and getListener() cast the base dialog's params and dismiss
 * listener, so callers must pass a TipsInfo and an OnTipsListener.
 */
package app.task.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.norrotor.play.R;

import app.media.group.MediaGroup;

import app.ui.widget.BorderedTextView;

import app.dialog.BaseDialog;

import app.log.AppUtils;

import app.config3.UiColors;

import app.info.AppInfoUtils;

import app.api.Analytics;

import app.strings.Strings;

public class TaskTipsDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Choice codes passed to OnTipsListener.onChoice(). Close is 0, which is also what a click on
     * any other view reports.
     */
    public static int BUTTON_CLOSE = 0;
    public static int BUTTON_DETECT = 0x2;
    public static int BUTTON_CONTINUE = 0x1;

    /**
     * Values of TipsInfo.type that select the layout variant. Any other value leaves the inflated
     * layout unchanged.
     */
    public static int TYPE_FIRST = 1;
    public static int TYPE_SECOND = 2;
    public static int TYPE_WONDER = 3;

    private View closeButton;
    private ImageView imageView;
    private TextView titleView;
    private TextView contentView;
    private TextView tipsView;
    private BorderedTextView continueButton;
    private BorderedTextView detectButton;

    /**
     * Title-above-content variant. The image is hidden and the content is anchored 16dp below the
     * title. The continue button becomes the bottom element, with 24dp above and 28dp below it.
     * The tips text and detect button are hidden.
     */
    private void showTypeFirstLayout() {
        imageView.setVisibility(View.GONE);

        titleView.setVisibility(View.VISIBLE);

        // content
        ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
        clp.topToBottom = titleView.getId();
        clp.topMargin = AppUtils.dpToPx(16f);
        contentView.setLayoutParams(clp);

        // 设置内容
        contentView.setText(getTipsInfo().text);

        // tips
        tipsView.setVisibility(View.GONE);

        // continue button
        ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) continueButton.getLayoutParams();
        p.topMargin = AppUtils.dpToPx(24f);
        p.bottomMargin = AppUtils.dpToPx(28f);
        p.bottomToBottom = ConstraintSet.PARENT_ID;
        continueButton.setLayoutParams(p);

        // detect button
        detectButton.setVisibility(View.GONE);
    }

    /**
     * Image variant. Shows the wonder icon instead of the title and anchors the content directly
     * below the image, keeping whatever top margin the layout gave it. It also relabels the
     * continue button.
     */
    private void showTypeWonderLayout() {
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.ic_tips_wonder);

        titleView.setVisibility(View.GONE);

        // content
        ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
        clp.topToBottom = imageView.getId();
        contentView.setLayoutParams(clp);

        // 设置内容
        if (getTipsInfo().text == null || getTipsInfo().text.isEmpty()) {
            // A null or empty text falls back to a looked-up default message. The other two
            // variants set the text as given.
            contentView.setText(AppInfoUtils.lookupValue(Strings.get("","")));
        } else {
            contentView.setText(getTipsInfo().text);
        }

        // tips
        tipsView.setVisibility(View.GONE);

        // continue button
        ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) continueButton.getLayoutParams();
        p.topMargin = AppUtils.dpToPx(24f);
        p.bottomMargin = AppUtils.dpToPx(28f);
        p.bottomToBottom = ConstraintSet.PARENT_ID;
        continueButton.setLayoutParams(p);

        continueButton.setText(AppInfoUtils.lookupValue(Strings.get("","")));

        // detect button
        detectButton.setVisibility(View.GONE);
    }

    /**
     * Produces the same arrangement as showTypeFirstLayout(): title shown, content 16dp below it,
     * only the continue button at the bottom.
     */
    private void showTypeSecondLayout() {
        imageView.setVisibility(View.GONE);

        titleView.setVisibility(View.VISIBLE);

        // content
        ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
        clp.topToBottom = titleView.getId();
        clp.topMargin = AppUtils.dpToPx(16f);
        contentView.setLayoutParams(clp);

        // 设置内容
        contentView.setLayoutParams(clp);
        contentView.setText(getTipsInfo().text);


        // tips
        tipsView.setVisibility(View.GONE);

        // continue button
        ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) continueButton.getLayoutParams();
        p.topMargin = AppUtils.dpToPx(24f);
        p.bottomMargin = AppUtils.dpToPx(28f);
        p.bottomToBottom = ConstraintSet.PARENT_ID;
        continueButton.setLayoutParams(p);

        // detect button
        detectButton.setVisibility(View.GONE);
    }

    /**
     * Skips empty event names and tips without a task. The "" prefix turns a null URL into the
     * text "null" instead of failing.
     */
    private void reportEvent(String condition) {
        TipsInfo ti = getTipsInfo();
        if (condition == null || condition.isEmpty() || ti == null || ti.task == null)
            return;
        String extra = "" + ti.task.getUrl();
        Analytics.report(condition, Strings.get("",""),null,extra);
    }

    private void updateLayoutByType() {
        // getTipsInfo() is dereferenced directly, so this needs params set. onSetContent() calls
        // it last, once all views are bound.
        int type = getTipsInfo().type;
        if (type == TYPE_FIRST) {
            showTypeFirstLayout();
        }
        else if (type == TYPE_SECOND) {
            showTypeSecondLayout();
        }
        else if (type == TYPE_WONDER) {
            showTypeWonderLayout();
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the choice is worked out, so the listener is notified
        // after dismissal has been requested.
        dismiss();

        // Starts at 0, which equals BUTTON_CLOSE, so an unmatched view reports close.
        int choice = 0;
        TipsInfo ti = getTipsInfo();
        if (v == closeButton) {
            choice = BUTTON_CLOSE;
        }
        else if (v == continueButton) {
            choice = BUTTON_CONTINUE;
            // Only the continue button sends a click event, chosen by the tips type. Close and
            // detect send none.
            if (ti != null) {
                if (ti.type == TYPE_FIRST)
                    reportEvent(Strings.get("",""));
                else  if (ti.type == TYPE_SECOND)
                    reportEvent(Strings.get("",""));
                else if (ti.type == TYPE_WONDER) {
                    reportEvent(Strings.get("",""));
                }
            }
        }
        else if (v == detectButton) {
            choice = BUTTON_DETECT;
        }

        // notify choice
        OnTipsListener l = getListener();
        if (l != null) {
            l.onChoice(choice);
        }
    }

    @Override
    public void show() {
        // The impression is reported after super.show(), once the dialog has been asked to appear.
        super.show();

        TipsInfo ti = getTipsInfo();
        if (ti != null) {
            if (ti.type == TYPE_FIRST)
                reportEvent(Strings.get("",""));
            else if (ti.type == TYPE_SECOND)
                reportEvent(Strings.get("",""));
            else if (ti.type == TYPE_WONDER)
                reportEvent(Strings.get("",""));
        }
    }

    @Override
    protected void onSetContent() {
        super.onSetContent();
        setContentView(R.layout.dlg_task_tips);

        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        imageView = findViewById(R.id.image);

        titleView = findViewById(R.id.title);
        titleView.setText(AppInfoUtils.lookupValue(Strings.get("","")));

        contentView = findViewById(R.id.content);
        tipsView = findViewById(R.id.tips);
        tipsView.setText(AppInfoUtils.lookupValue(Strings.get("","")));

        // Each placeholder is replaced by a BorderedTextView that takes over its layout params and
        // id. Constraints that reference the id, such as those changed in the layout variants,
        // therefore keep resolving.
        View continueButtomParent = findViewById(R.id.btn_continue);
        continueButton = new BorderedTextView(getContext());
        continueButton.setLayoutParams(continueButtomParent.getLayoutParams());
        continueButton.setId(continueButtomParent.getId());
        continueButton.setTextSize(16);
        // White text on a filled primary-colour button. The detect button below is the inverse:
        // white fill, a 1dp primary border and primary text.
        continueButton.setTextColor(AppUtils.toOpaqueColor(0xffffff));
        continueButton.setGravity(Gravity.CENTER);
        continueButton.setBgColor(AppUtils.toOpaqueColor(UiColors.primaryColor));
        continueButton.setCornerRadius(AppUtils.dpToPx(8f));
        continueButton.setText(AppInfoUtils.lookupValue(Strings.get("","")));

        AppUtils.replaceView(continueButtomParent, continueButton);
        continueButton.setOnClickListener(this);

        View detectButtonParent = findViewById(R.id.btn_detect);
        detectButton = new BorderedTextView(getContext());
        detectButton.setLayoutParams(detectButtonParent.getLayoutParams());
        detectButton.setId(detectButtonParent.getId());
        detectButton.setTextSize(16);
        detectButton.setGravity(Gravity.CENTER);
        detectButton.setBgColor(AppUtils.toOpaqueColor(0xffffff));
        detectButton.setCornerRadius(AppUtils.dpToPx(8f));
        detectButton.setBolderWidth(AppUtils.dpToPx(1f));
        detectButton.setBolderColor(AppUtils.toOpaqueColor(UiColors.primaryColor));
        detectButton.setTextColor(AppUtils.toOpaqueColor(UiColors.primaryColor));
        detectButton.setText(AppInfoUtils.lookupValue(Strings.get("","")));

        AppUtils.replaceView(detectButtonParent, detectButton);
        detectButton.setOnClickListener(this);

        // Runs last because the variant methods change views created just above.
        updateLayoutByType();
    }

    /**
     * Casts the base params; a params object of another type throws ClassCastException.
     */
    protected TipsInfo getTipsInfo() {
        DialogParams params = super.getParams();
        return params == null ? null : (TipsInfo) params;
    }

    /**
     * Casts the dismiss listener; a plain DismissListener of another type throws
     * ClassCastException here.
     */
    protected OnTipsListener getListener() {
        DismissListener l = super.getDismissListener();
        return l == null ? null : (OnTipsListener) l;
    }

    public TaskTipsDialog(@NonNull Context context, DialogParams params, DismissListener dismissListener) {
        super(context, params, dismissListener);
    }

    /**
     * text is the body for the content view. task supplies the URL for analytics and may be null,
     * which only suppresses events.
     */
    public static class TipsInfo extends DialogParams {
        public int type;
        public String text; // content
        public MediaGroup task;

        public TipsInfo(int type, String text, MediaGroup task) {
            this.type = type;
            this.text = text;
            this.task = task;
        }
    }

    public interface OnTipsListener extends DismissListener {
        void onChoice(int choice); // 0: close, 1: continue, 2: detect
    }
}
