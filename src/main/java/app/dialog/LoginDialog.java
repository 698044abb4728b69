/*
 * A login prompt that starts a login through LoginManager and closes itself when progress reports
 * it finished. A button click registers this dialog as a progress listener, sets the manager's
 * state to 2 and shows a loading overlay. onProgress hides that overlay and shows a toast, and
 * progress 2 leads to dismissAfterLogin. Every dismissal unregisters the listener, and show and
 * both dismiss paths send an analytics event through reportLogin. LoginParams.state 1 hides the
 * navigation bar and blocks the back key, leaving login as the only way out.
 */
package app.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norrotor.play.R;

import java.util.HashMap;

import app.api.Analytics;
import app.strings.Strings;
import app.thread.Dispatcher2;
import app.info.AppInfoUtils;
import app.log.AppUtils;
import login.LoginManager;
import app.model.ProgressListener;
import app.ui.widget.LoadingView;
import app.ui.widget.NavigationBar;

public class LoginDialog extends BaseDialog implements ProgressListener {

    public LoginDialog(@NonNull Context context, DialogParams params, DismissListener dismissListener) {
        super(context, params, dismissListener);
    }

    /**
     * Assumes the params are LoginParams. The label is a picked string plus the state, and on
     * dismiss paths it also gets both flags; for example, state 1 after a finished login appends
     * true and true. The event name is chosen by show.
     */
    private void reportLogin(boolean show, boolean b, boolean c) {
        LoginParams params = getLoginParams();
        String label = Strings.pick("", "") + params.state;
        if (!show) {
            label += Strings.pick("", "") + b + Strings.pick("", "") + c;
        }
        String param2 = show ? Strings.pick("","") : Strings.pick("", "");
        // label is reassigned above and so is not effectively final; this copy is what the
        // anonymous HashMap initializer can capture.
        String label2 = label;
        Analytics.trackMap2(param2, Strings.pick("", ""), new HashMap<String, String>() {
            {
                put(Strings.pick("", ""), label2);
            }
        });
    }

    protected LoginParams getLoginParams() {
        DialogParams params = super.getParams();
        if (params instanceof LoginParams) {
            return (LoginParams) params;
        }
        return null;
    }

    @Override
    protected void onSetContent() {
        super.onSetContent();
        setContentView(R.layout.dlg_login);

        NavigationBar bar = new NavigationBar(getContext());
        bar.setCallback(() -> {
            dismissAfterCancel();
        });
        AppUtils.replaceViewKeepingLayout(findViewById(R.id.nav_bar), bar);
        // INVISIBLE rather than GONE keeps the bar's space in the layout while removing the cancel
        // path in state 1.
        bar.setVisibility(getLoginParams().state != 1 ? View.VISIBLE : View.INVISIBLE);

        ((TextView) findViewById(R.id.btn_name)).setText(AppInfoUtils.lookupValue(
                Strings.pick("", "")));

        View button = findViewById(R.id.button);
        int primaryColor = 0x191C32;
        // The button gets an opaque 0x191C32 fill with 12dp rounded corners.
        AppUtils.setRoundedBackground(button, AppUtils.toOpaqueColor(primaryColor), AppUtils.dpToPx(12));
        button.setOnClickListener(this::onLoginClick);
    }

    private void onLoginClick(View view) {
        LoginManager.getInstance().addListener(this);
        LoginManager.getInstance().setState(2);
        // The overlay's timeout is 3600000 ms, one hour, so in practice it stays until onProgress
        // hides it.
        LoadingView.showWithTimeout((ViewGroup) findViewById(R.id.container), 3600000L);
    }

    @Override
    public void onProgress(int state, int progress) {
        // Only states 2 and 3 are handled. Progress 2 closes the dialog after a toast, progress 3
        // only shows a toast so the user can press the button again, and any other progress just
        // hides the overlay.
        if (state == 2 || state == 3) {
            LoadingView.hide((ViewGroup) findViewById(R.id.container));
            if (progress == 2) {
                String msg = AppInfoUtils.lookupValue(Strings.pick("", ""));
                AppUtils.showToastAsync(msg);
                // The dismissal is deferred through Dispatcher2 instead of running inside this
                // listener callback.
                Dispatcher2.getInstance().post(() -> {
                    dismissAfterLogin();
                });
            } else if (progress == 3) {
                String msg = AppInfoUtils.lookupValue(Strings.pick("", ""));
                AppUtils.showToastAsync(msg);
            }
        }
    }

    private void dismissAfterLogin() {
        reportLogin(false, true, true);
        dismiss();
    }

    private void dismissAfterCancel() {
        reportLogin(false, false, true);
        dismiss();
    }

    @Override
    public void dismiss() {
        // Unregistering here covers every close path, so LoginManager stops calling back into a
        // closed dialog.
        LoginManager.getInstance().removeListener(this);
        super.dismiss();
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LoginParams params = getLoginParams();
            // Returning false without calling super skips the base back handling, so back cannot
            // close a state-1 dialog.
            if (params.state == 1) {
                return false;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void show() {
        super.show();
        // Reported after super.show, so the event is sent once the dialog has been shown.
        reportLogin(true, false, false);
    }

    public static class LoginParams extends DialogParams {
        public int state;

        public LoginParams(int state) {
            this.state = state;
        }
    }
}
