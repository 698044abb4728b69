/*
 * Checks runtime permissions for a Context, answering true only when each listed permission is
 * granted.
 */
package app.util3;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtils {
    /**
     * Stops at the first denied permission; with no arguments the loop is skipped and the result
     * is true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
