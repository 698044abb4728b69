package app.auth;

import android.app.Activity;
import android.text.TextUtils;

import app.deeplink2.DeepLink2;
import app.dialog.WebDialog;
import app.log.AppUtils;
import app.referrer.client.InstallReferrerManager;
import app.ui.theme.AppSettings;
import ui.taskdetail.TaskDetailDialog;

/**
 * Opens the target of a banner or other configured item: an in-app share link shows its task's
 * detail, any other link opens in the web dialog. Items that don't pass their own check are skipped.
 */
public class AuthManager {
    private static AuthManager instance;

    public static AuthManager getInstance() {
        if (instance == null) {
            synchronized (AuthManager.class) {
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }

    public void open(Activity activity, AppSettings item, Callback callback) {
        boolean opened = item != null && item.isValid() && openUrl(activity, item.buildUrl());
        AppUtils.logDebug("open item " + (item == null ? null : item.getUrl()) + " " + opened);
        if (callback != null) {
            callback.onOpened(item, opened);
        }
    }

    public void authorize(Activity activity, String target, ResultCallback callback) {
        boolean opened = openUrl(activity, target);
        AppUtils.logDebug("open target " + target + " " + opened);
        if (callback != null) {
            callback.onResult(opened ? "opened" : "failed", target, null);
        }
    }

    private boolean openUrl(Activity activity, String url) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
            return false;
        }
        DeepLink2 link = DeepLink2.parse(url);
        if (link != null && link.isSupported()) {
            TaskDetailDialog.showTaskDetail(InstallReferrerManager.getInstance().getReferrer(link.extra, link.payload));
        } else {
            WebDialog.showUrlDefault(url, true, null);
        }
        return true;
    }

    public interface Callback {
        void onOpened(AppSettings item, boolean opened);
    }

    public interface ResultCallback {
        void onResult(String type, String url, String token);
    }
}
