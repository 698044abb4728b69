package session;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

import app.dialog2.DialogCallback;
import app.lifecycle.PageStack;
import app.log.AppUtils;
import app.ui.consent.PolicyDialog;

/**
 * The consent step of the boot: shows the policy screen over the top activity; its answer goes
 * to app.config.AppConfig.setEnabled, which moves the boot on.
 */
public class SessionManager {
    private static SessionManager instance;
    private Dialog dialog;

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    public void start() {
        AppUtils.runOnMainThread(this::show);
    }

    private void show() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        Activity activity = PageStack.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog host = new Dialog(activity);
        host.requestWindowFeature(Window.FEATURE_NO_TITLE);
        host.setCancelable(false);
        PolicyDialog view = new PolicyDialog(activity);
        view.setCallback(new DialogCallback() {
            @Override
            public void dismiss() {
                host.dismiss();
            }

            @Override
            public void setupViews() {
                Window window = host.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }

            @Override
            public void release() {
                host.hide();
            }
        });
        host.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        host.setOnShowListener(d -> view.onShow());
        dialog = host;
        host.show();
    }
}
