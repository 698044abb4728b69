/*
 * Stand-in for the Fyber SDK's device check (com.fyber:fyber-sdk is not served by any registry): a device is
 * supported from Android 4.1 on, as the SDK's requests need.
 */
package ad.request.model;

import android.content.Context;
import android.os.Build;

public class DeviceSupport {

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static void initialize(Context context) {
    }
}
