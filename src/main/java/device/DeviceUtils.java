package device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;


import java.util.List;

import app.log.AppUtils;

/**
 * The device checks of the ad request's device fields; utilcodex does
 * the emulator, root, developer-mode and signature checks.
 */
public final class DeviceUtils {

    public static String getCpuArch() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis == null || abis.length == 0 ? "" : abis[0];
    }

    // SHA-1 of the app's signing certificate, "" when it has none
    public static String getBuildSignature() {
        List<String> digests = com.blankj.utilcode.util.AppUtils.getAppSignaturesSHA1();
        return digests == null || digests.isEmpty() ? "" : digests.get(0);
    }

    public static boolean isEmulator() {
        return com.blankj.utilcode.util.DeviceUtils.isEmulator();
    }

    public static boolean isDebuggable() {
        return com.blankj.utilcode.util.AppUtils.isAppDebug();
    }

    public static boolean isProxyEnabled() {
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }

    public static boolean isCharging() {
        Context context = AppUtils.getApplication();
        Intent battery = context == null ? null
                : context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        return plugged != 0;
    }

    public static boolean isDeveloperMode() {
        return com.blankj.utilcode.util.DeviceUtils.isDevelopmentSettingsEnabled();
    }

    public static boolean isRooted() {
        return com.blankj.utilcode.util.DeviceUtils.isDeviceRooted();
    }

    public static boolean isScreenOn() {
        Context context = AppUtils.getApplication();
        PowerManager power = context == null ? null : (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return power != null && power.isInteractive();
    }

    public static String getDeviceModelId() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
