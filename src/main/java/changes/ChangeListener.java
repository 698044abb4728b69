package changes;

import android.app.Activity;
import android.content.Intent;

import app.log.AppUtils;
import app.ui.tab.TabManager;

/**
 * Hears the activity results that may change what the app is allowed to do: a screen opened for
 * a result (a permission or settings page) can change the permission states, so they are
 * checked again.
 */
public class ChangeListener {
    private static ChangeListener instance;

    public static ChangeListener getInstance() {
        if (instance == null) {
            synchronized (ChangeListener.class) {
                if (instance == null) {
                    instance = new ChangeListener();
                }
            }
        }
        return instance;
    }

    public void dispatch(Activity activity, int requestCode, int resultCode, Intent data) {
        AppUtils.logDebug("activity result " + requestCode + " " + resultCode);
        TabManager.getInstance().reset();
    }
}
