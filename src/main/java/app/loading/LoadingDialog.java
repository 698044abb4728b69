/*
 * Shows a caller-supplied view full screen inside a RelativeLayout, with a small tappable
 * SpinnerView pinned to the top-right corner that dismisses the dialog. The constructor only
 * builds the views; onCreate detaches the content from any old parent, assembles the layout,
 * blocks cancelling and sizes the window to fill the screen. setSpinnerShown switches the
 * spinner's visibility on the UI thread, animating it in when shown. Errors in dismiss and
 * onCreate are reported through EventReporter rather than thrown.
 */
package app.loading;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import app.log2.EventReporter;

import app.logging.CallerInfo;

import util.DensityUtil;

import com.norrotor.play.R;
import app.codec.StringDecoder;

public class LoadingDialog extends Dialog {

    private RelativeLayout container;
    private View content;
    private SpinnerView spinner;

    public LoadingDialog(final Context context, final View content) {
        super(context, R.style.FullScreenDialog);

        this.container = new RelativeLayout(context);

        this.content = content;

        this.spinner = new SpinnerView(context, 0xFF888888);
        this.spinner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                LoadingDialog.this.onSpinnerClick(view);
            }
        });
        // The spinner box is 20 dp square, the same size SpinnerView draws into.
        int size = DensityUtil.dpToPx(context, 20);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);

        // Rules 10 and 11 are RelativeLayout.ALIGN_PARENT_TOP and ALIGN_PARENT_RIGHT, pinning the
        // spinner to the top-right corner; the margins are raw pixels, not dp.
        params.addRule(10);
        params.addRule(11);
        params.setMargins(30, 30, 30, 30);
        this.spinner.setLayoutParams(params);
        this.spinner.clearAnimation();
    }

    @Override
    public void dismiss() {
        try {
            // An exception from the framework dismiss is reported with the caller's file and
            // method and swallowed, so callers never see it.
            super.dismiss();
        } catch (Exception e) {
            EventReporter.reportDetails(null, e.toString(), CallerInfo.getCallerFileName(), CallerInfo.getCallerMethodName());
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The content may still belong to another ViewGroup, and addView throws if a view
            // already has a parent, so it is detached first.
            if (!(this.content == null || this.content.getParent() == null)) {
                ((ViewGroup) this.content.getParent()).removeView(this.content);
            }
            if (this.container != null) {
                // -1 is MATCH_PARENT and rule 13 is CENTER_IN_PARENT; the spinner is added after
                // the content so it draws on top.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
                layoutParams.addRule(13);
                this.container.addView(this.content, layoutParams);
                this.container.addView(this.spinner);
                setContentView(this.container);
            }
            // The back key and outside taps do not close the dialog; only the spinner click or an
            // explicit dismiss call does.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            // -1 is MATCH_PARENT for both axes and gravity 17 is Gravity.CENTER, so the window
            // fills the screen.
            int width = -1;
            int height = -1;
            Window window = getWindow();
            if (!(window == null || window.getAttributes() == null)) {
                window.setWindowAnimations(R.style.DialogAnimations);
                android.view.WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.height = height;
                wlp.width = width;
                wlp.gravity = 17;
                window.setAttributes(wlp);
            }
        } catch (Exception e) {
            // Any setup failure is reported and the dialog is closed instead of being left half
            // built.
            EventReporter.reportDetails(null, e.toString(), CallerInfo.getCallerFileName(), CallerInfo.getCallerMethodName());
            dismiss();
        }
    }

    /**
     * A value of 0 shows the spinner and any other value hides it with GONE; the work is posted to
     * the container so it runs on the UI thread.
     */
    public void setSpinnerShown(final int shown) {
        Runnable showLoadingRunnable = new Runnable() {
            public void run() {
                if (shown == 0) {
                    if (LoadingDialog.this.spinner != null) {
                        LoadingDialog.this.spinner.setVisibility(0);
                        // Animates a property of the spinner, named by a string decoded at
                        // runtime, from 0 to 1 over 500 ms.
                        ObjectAnimator anim = ObjectAnimator.ofFloat(LoadingDialog.this.spinner, StringDecoder.decode(new byte[]{}, new byte[]{}), new float[]{0.0f, 1.0f});
                        anim.setDuration(500);
                        anim.start();
                        return;
                    }
                    return;
                }
                if (LoadingDialog.this.spinner != null) {
                    LoadingDialog.this.spinner.setVisibility(8);
                }
            }
        };
        if (this.container != null) {
            this.container.postDelayed(showLoadingRunnable, 0);
        }
    }

    private void onSpinnerClick(View v) {
        dismiss();
    }
}
