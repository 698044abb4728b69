package app.util3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import app.log.AppUtils;

/**
 * Tells its callbacks of the system changes that alter the device facts: locale, time zone and
 * power source, each by its broadcast action.
 */
public final class SdkContext extends BroadcastReceiver {

    public interface Callback {
        void onAction(String action);
    }

    private static SdkContext instance;
    private final Set<Callback> callbacks = new CopyOnWriteArraySet<>();

    public static synchronized SdkContext getInstance() {
        if (instance == null) {
            instance = new SdkContext();
            Context context = AppUtils.getApplication();
            if (context != null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_LOCALE_CHANGED);
                filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
                filter.addAction(Intent.ACTION_POWER_CONNECTED);
                filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
                context.registerReceiver(instance, filter);
            }
        }
        return instance;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (Callback callback : callbacks) {
            callback.onAction(intent.getAction());
        }
    }
}
