package app.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.lifecycle.ActivityTracker;
import app.log.AppUtils;

/**
 * State of Android permissions by name (0 not asked, 1 refused, 2 granted), its listeners and the
 * requests; states are checked again whenever the app comes to or leaves the foreground
 */
public class PermissionManager {
    private static final int REQUEST_CODE = 7301;

    public interface StateListener {
        void onStateChanged(String permission, int state);
    }

    private final Map<String, Integer> states = new HashMap<>();
    private final Map<String, List<StateListener>> listeners = new HashMap<>();
    private final Set<String> asked = new HashSet<>();

    public PermissionManager() {
        ActivityTracker.getInstance().addStateListener(level -> refresh());
    }

    public void subscribe(String permission, StateListener listener) {
        if (permission == null || listener == null) {
            return;
        }
        synchronized (this) {
            List<StateListener> list = listeners.get(permission);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(permission, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
            states.put(permission, check(permission));
        }
    }

    public int getState(String permission) {
        return check(permission);
    }

    /** Checks every known permission again and tells the listeners of those that changed */
    public void refresh() {
        Map<String, Integer> changed = new HashMap<>();
        synchronized (this) {
            for (String permission : new ArrayList<>(states.keySet())) {
                int state = check(permission);
                Integer old = states.put(permission, state);
                if (old == null || old != state) {
                    changed.put(permission, state);
                }
            }
        }
        for (Map.Entry<String, Integer> entry : changed.entrySet()) {
            notifyListeners(entry.getKey(), entry.getValue());
        }
    }

    /** Asks the user for the permission; the listener hears its state once it is known */
    public void request(String permission, StateListener listener) {
        if (TextUtils.isEmpty(permission)) {
            return;
        }
        subscribe(permission, listener);
        int state = check(permission);
        Activity activity = ActivityTracker.getInstance().getResumedActivity();
        if (state == 2 || activity == null) {
            notifyListeners(permission, state);
            return;
        }
        synchronized (this) {
            asked.add(permission);
        }
        AppUtils.logDebug("permission request " + permission);
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        } else if (Manifest.permission.PACKAGE_USAGE_STATS.equals(permission)) {
            activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
        }
    }

    private void notifyListeners(String permission, int state) {
        List<StateListener> list;
        synchronized (this) {
            List<StateListener> current = listeners.get(permission);
            list = current == null ? new ArrayList<>() : new ArrayList<>(current);
        }
        for (StateListener listener : list) {
            listener.onStateChanged(permission, state);
        }
    }

    private int check(String permission) {
        if (TextUtils.isEmpty(permission)) {
            return 0;
        }
        Context context = AppUtils.getApplication();
        boolean granted;
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
        } else if (Manifest.permission.PACKAGE_USAGE_STATS.equals(permission)) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            granted = appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } else if ("android.permission.POST_NOTIFICATIONS".equals(permission)) {
            granted = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } else {
            granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        synchronized (this) {
            return granted ? 2 : asked.contains(permission) ? 1 : 0;
        }
    }
}
