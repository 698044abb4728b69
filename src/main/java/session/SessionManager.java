package session;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

import app.component.registry.ComponentRegistry;
import app.config.AppConfig;
import app.dialog2.DialogCallback;
import app.lifecycle.PageStack;
import app.log.AppUtils;
import app.lookup.LookupKeys;
import app.ui.consent.BaseDialog;
import app.ui.consent.PolicyDialog;
import app.ui.consent.VpnDialog;
import ui.dialog.DialogView;

/**
 * The screens the boot stops at, over the top activity. At its consent state (3) the policy screen,
 * whose answer goes to app.config.AppConfig.setEnabled, which moves the boot on. At its component
 * check, when the component it waits for is unavailable, a notice that closes the app: the
 * component's title carries the remarks; a VPN remark has its own screen.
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
        BaseDialog view = createView(activity);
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

    private static BaseDialog createView(Activity activity) {
        if (AppConfig.getInstance().getVersion() == 3) {
            return new PolicyDialog(activity);
        }
        String remarks = ComponentRegistry.getInstance().getTitle(1);
        BaseDialog view = remarks != null && remarks.contains(LookupKeys.VPN) ? new VpnDialog(activity) : new DialogView(activity);
        view.setRemarks(remarks);
        return view;
    }
}
