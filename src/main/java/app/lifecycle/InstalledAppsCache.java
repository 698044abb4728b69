package app.lifecycle;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.log.AppUtils;
import app.thread.Dispatcher2;

/**
 * The packages installed on the device, read on the worker pool; a package not yet read is asked for directly.
 */
public class InstalledAppsCache {

    public interface PackageListener {
        void onPackagesChanged(int packageFlags);
    }

    private static InstalledAppsCache instance;
    private volatile Map<String, PackageInfo> packages = new ConcurrentHashMap<>();

    public static InstalledAppsCache getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (InstalledAppsCache.class) {
            if (instance == null) {
                instance = new InstalledAppsCache();
            }
        }
        return instance;
    }

    public void refreshAsync() {
        Dispatcher2.getInstance().submit(this::refresh);
    }

    private void refresh() {
        PackageManager packageManager = AppUtils.getPackageManager();
        if (packageManager == null) {
            return;
        }
        Map<String, PackageInfo> found = new ConcurrentHashMap<>();
        for (PackageInfo info : packageManager.getInstalledPackages(0)) {
            found.put(info.packageName, info);
        }
        packages = found;
    }

    // The package's info, or null when it is not installed
    public PackageInfo getPackageInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageInfo info = packages.get(packageName);
        if (info != null) {
            return info;
        }
        PackageManager packageManager = AppUtils.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        try {
            info = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        packages.put(packageName, info);
        return info;
    }
}
