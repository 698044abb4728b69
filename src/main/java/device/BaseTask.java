package device;

import android.text.TextUtils;

import app.advertising.AdvertisingIdCache;
import app.cache3.AppTracker;

/**
 * Whether this device hands out the advertising id that DeviceUtils2 reports.
 */
public class BaseTask {

    public static boolean isSupported() {
        return !TextUtils.isEmpty(AdvertisingIdCache.getInstance().getId(AppTracker.getApplication()));
    }
}
