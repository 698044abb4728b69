/*
 * A feedback form dialog that collects a description and an email and, on submit, sends them
 * through ApiClient.sendRecord together with a message built from the attached MediaGroup.
 * onSetContent inflates the layout, styles it, and swaps the layout's submit placeholder for a
 * BorderedTextView; the close view and that button both route to onClick. Parameters come from
 * getParams5, and a submit does nothing when they are not FeedbackParams, when their type differs
 * from DEFAULT_TYPE, or when their user is null.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norrotor.play.R;

import app.api.ApiClient;
import app.strings.Strings;
import app.info.AppInfoUtils;
import app.log.AppUtils;
import app.media.group.MediaGroup;
import app.config3.UiColors;
import app.ui.widget.BorderedTextView;

public class FeedbackDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The only type value for which a submit sends anything; onClick compares FeedbackParams.type
     * against it.
     */
    public static int DEFAULT_TYPE = 1;

    public FeedbackDialog(@NonNull Context context, DialogParams params, DismissListener listener) {
        super(context, params, listener);
    }


    /**
     * Returns null unless the dialog was built with FeedbackParams, so callers must check before
     * use.
     */
    protected FeedbackParams getParams5() {
        DialogParams params = getParams();
        if (params instanceof FeedbackParams) {
            return (FeedbackParams) params;
        }
        return null;
    }


    private View closeView;
    private TextView titleView;
    private BorderedTextView submitButton;
    private EditText descInput;
    private EditText emailInput;

    /**
     * Overrides the base hook with an empty body, so this dialog adds no window configuration of
     * its own.
     */
    @Override
    public void setupWindow() {

    }

    @Override
    public void onClick(View view) {
        // Compared by reference, which works for the submit button only because the field holds
        // the replacement view created in onSetContent, not the layout placeholder.
        if(view == closeView) {
            dismiss();
        } else if(view == submitButton) {
            FeedbackParams params = getParams5();
            if(params == null) return;
            if(params.type == DEFAULT_TYPE) {
                if(params.user == null) return;
                // Joins the user's start time, URL and display name, each preceded by a string
                // from Strings.pick, into the record message sent with the form text.
                String msg = Strings.pick("", "") +
                        params.user.getStartTime() + Strings.pick("", "") +
                        params.user.getUrl() + Strings.pick("", "") +
                        params.user.getDisplayName();
                // Sends the form text, the email and the params type; onResult closes the dialog
                // whatever the code, while onFailure only shows a toast and leaves the dialog open
                // so the input is kept for another try.
                ApiClient.getInstance().sendRecord(descInput.getText().toString(),
                        emailInput.getText().toString(), getParams5().type, msg, new ApiClient.Callback() {
                    @Override
                    public void onResult(int code, Object obj, String message) {
                        dismiss();
                    }

                    @Override
                    public void onFailure(String msg) {
                        AppUtils.showToastAsync(msg + Strings.pick("", ""));
                    }
                });
            }
        }
    }

    @Override
    protected void onSetContent() {
        super.onSetContent();
        setContentView(R.layout.dlg_feedback);

        // bind views

        closeView = findViewById(R.id.btn_close);
        closeView.setOnClickListener(this);

        titleView = findViewById(R.id.title);
        titleView.setText(AppInfoUtils.lookupValue(Strings.pick("", "")));

        View container = findViewById(R.id.container);
        // Both gradient stops are the same opaque white, so the container gets a solid white fill
        // with 16dp rounded corners.
        GradientDrawable bgDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{AppUtils.toOpaqueColor(0xFFFFFF),
                        AppUtils.toOpaqueColor(0xFFFFFF)}
        );
        bgDrawable.setCornerRadius(AppUtils.dpToPx(16));
        container.setBackground(bgDrawable);


        descInput = findViewById(R.id.desc);
        descInput.setHint(AppInfoUtils.lookupValue(Strings.pick(
                "", "")));
        descInput.setBackgroundResource(R.drawable.bg_feedback_edit);

        emailInput = findViewById(R.id.email);
        emailInput.setHint(Strings.pick("", ""));
        emailInput.setBackgroundResource(R.drawable.bg_feedback_edit);

        // The placeholder's layout params and id are copied onto the new button before
        // replaceView, so it takes the same size and slot, and lookups by R.id.btn_submit still
        // resolve to it.
        View submitButtonPlaceholder = findViewById(R.id.btn_submit);
        ViewGroup.LayoutParams layoutParams = submitButtonPlaceholder.getLayoutParams();
        Context context = getContext();
        submitButton = new BorderedTextView(context);
        submitButton.setLayoutParams(layoutParams);
        submitButton.setId(submitButtonPlaceholder.getId());
        submitButton.setText(AppInfoUtils.lookupValue(
                Strings.pick("", "")));
        submitButton.setTextSize(18);
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setTextColor(AppUtils.toOpaqueColor(0xFFFFFF));
        submitButton.getPaint().setFakeBoldText(true);
        submitButton.setCornerRadius(AppUtils.dpToPx(4));
        submitButton.setBgColor(AppUtils.toOpaqueColor(UiColors.primaryColor));
        AppUtils.replaceView(submitButtonPlaceholder, submitButton);
        // The listener must go on the new button, since the placeholder it replaced is no longer
        // in the layout.
        submitButton.setOnClickListener(this);
    }

    /**
     * user may stay null, which makes a DEFAULT_TYPE submit return without sending.
     */
    public static class FeedbackParams extends DialogParams {
        public int type;
        public MediaGroup user;
        public FeedbackParams(int type) {
            this.type = type;
        }
    }
}
