/*
 * Base for install-referrer sources: subclasses decide availability and how to fetch, while this
 * class caches the availability answer and provides version-code and permission lookups through
 * the application context from AppTracker. Results go back through ReferrerListener as a success
 * flag plus a record.
 */
package install.referrer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.cache3.AppTracker;
import attribution.Widget;

public abstract class ReferrerSource
{

    /**
     * null means not yet checked; after the first isAvailable call the answer stays fixed for this
     * object.
     */
    protected Boolean cachedAvailable = null;

    public boolean isAvailable() {
        if (cachedAvailable == null) {
            cachedAvailable = checkAvailable();
        }
        return cachedAvailable;
    }

    public abstract void fetchReferrer(ReferrerListener listener);

    protected abstract boolean checkAvailable();

    /**
     * Returns 0 when the package is not installed; on API 28 and above the long version code is
     * used, otherwise the int versionCode.
     */
    protected long getVersionCode(String pkg) {
        Context context = AppTracker.getApplication();
        try {
            PackageInfo packageInfo;
            packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packageInfo.getLongVersionCode();
            } else {
                return packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    /**
     * Checks the permission for this app's own process and uid.
     */
    protected boolean hasPermission(String permissionName) {
        Context context = AppTracker.getApplication();

        int permission = context.checkPermission(
                permissionName,
                android.os.Process.myPid(),
                android.os.Process.myUid());

        return permission == PackageManager.PERMISSION_GRANTED;
    }

    public interface ReferrerListener
    {
        void onResult(boolean success, Widget record);
    }
}
