package navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.lifecycle.PageStack;
import app.log.AppUtils;

/**
 * Opens a link the app is asked to go to (an in-app link or a web page) from the top activity
 */
public class NavigationManager {
    private static NavigationManager instance;

    public static NavigationManager getInstance() {
        if (instance == null) {
            synchronized (NavigationManager.class) {
                if (instance == null) {
                    instance = new NavigationManager();
                }
            }
        }
        return instance;
    }

    public void navigate(String target) {
        if (TextUtils.isEmpty(target)) {
            return;
        }
        Activity activity = PageStack.getInstance().getTopActivity();
        Context context = activity != null ? activity : AppUtils.getApplication();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppUtils.logDebug("navigate failed " + target);
        }
    }
}
