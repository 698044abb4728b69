package app.util2;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;

import app.log.AppUtils;

/**
 * The app's notification channel (Android 8 and up), named after the app.
 */
public class NotificationChannels {

    public static final String DEFAULT_CHANNEL_ID = "default";

    public static void createDefaultChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        Application application = AppUtils.getApplication();
        if (application == null) {
            return;
        }
        NotificationManager manager = application.getSystemService(NotificationManager.class);
        if (manager == null) {
            return;
        }
        String name = AppUtils.getAppName();
        if (TextUtils.isEmpty(name)) {
            name = AppUtils.getPackageName();
        }
        manager.createNotificationChannel(
                new NotificationChannel(DEFAULT_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
    }
}
