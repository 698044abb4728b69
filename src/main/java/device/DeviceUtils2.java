/*
 * Collects device, app and environment facts for an Android app and returns them as strings,
 * numbers, maps or JSON objects, mostly read from the Application held by AppTracker. Most methods
 * fall back to an empty string, zero, false or null when that Application is missing or a platform
 * lookup throws. SettingsStore persists the OAID, the first-launch time and the chosen device ID,
 * so whichever value the first call stores is what later calls return. getDeviceId tries getOaid,
 * then getIdValue, then getAdapterId, and caches the first acceptable result together with a type
 * tag. createViewIntent pins its intent to getDefaultBrowserPackageName, which first tries
 * getBrandLaunchPackage.
 */
package device;

import android.app.ActivityManager;
import android.app.Application;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import app.advertising.AdvertisingIdCache;
import app.advertising.AdvertisingIdFetcher;
import app.device3.AdIdClient;
import app.cache3.AppTracker;
import app.cache3.TaskExecutor;
import app.cache5.SettingsStore;
import app.logging.Logger;
import app.codec.StringDecoder;

public class DeviceUtils2 {

    /**
     * Log tag passed to Logger.logWarn and Logger.logDebug below.
     */
    private static final String TAG = StringDecoder.decode(new byte[] {}, new byte[] {});

    /**
     * Built once with a double-brace initializer, an anonymous HashMap subclass. getBatteryStatus
     * looks up the battery-health extra here; codes other than the three keys get a fallback
     * string there.
     */
    private static final Map<Integer, String> batteryHealthNames = new HashMap<Integer, String>() {
        
        {
            put(1, StringDecoder.decode(new byte[] {}, new byte[] {}));
            put(2, StringDecoder.decode(new byte[] {}, new byte[] {}));
            put(4, StringDecoder.decode(new byte[] {}, new byte[] {}));
        }
    };

    /**
     * getDeviceId rejects a candidate ID when the whole string matches this pattern, so a
     * candidate that matches falls through to the next source.
     */
    private static Pattern idPattern = Pattern.compile(StringDecoder.decode(new byte[] {}, new byte[] {}));

    /**
     * 获取当前Activity的类名
     *
     * @return 类名(类名)
     */
    public static String getTopActivityName() {

        // Every early exit in this method returns an empty string rather than null, so callers can
        // append the result without a check.
        Context context = AppTracker.getApplication();

        if (context == null) {
            return "";
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(StringDecoder.decode(new byte[] {}, new byte[] {}));

        if (activityManager == null) {
            return "";
        }

        // Only the first task is requested; its top activity's class name is returned.
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);

        if (list == null || list.isEmpty()) {
            return "";
        }

        ActivityManager.RunningTaskInfo runningTaskInfo = list.get(0);
        ComponentName componentName = runningTaskInfo.topActivity;
        return componentName.getClassName();
    }

    /**
     * 获取当前App的名称
     *
     * @return app名称
     */
    public static String getAppName() {

        // Any failure, including a label resource that cannot be resolved, is caught and turns
        // into null.
        try {

            Context context = AppTracker.getApplication();

            if (context == null) {
                return null;
            }

            PackageManager packageManager = context.getPackageManager();

            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            // The label is read through its resource ID and resolved against this app's Resources,
            // so a missing label resource throws and lands in the catch.
            int labelRes = packageInfo.applicationInfo.labelRes;

            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * @return the default browser package name.
     */
    public static String getDefaultBrowserPackageName() {

        String packageName = null;

        // Collects only the non-system handlers seen in the fallback loop; it is checked against
        // one preferred name after the loop.
        List<String> installedApps = new ArrayList<>();

        if (AppTracker.getApplication() == null) {
            return StringDecoder.decode(new byte[] {}, new byte[] {});
        }

        Context context = AppTracker.getApplication().getApplicationContext();

        // A brand-specific launchable package takes priority over any handler the system would
        // resolve.
        String packageNameFromBrand = getBrandLaunchPackage(context);

        if (packageNameFromBrand != null) {
            return packageNameFromBrand;
        }

        String browserUri = StringDecoder.decode(new byte[] {}, new byte[] {});

        final Intent browserIntent = new Intent(StringDecoder.decode(new byte[] {}, new byte[] {}), Uri.parse(browserUri));

        // MATCH_DEFAULT_ONLY limits resolution to activities that accept the default category, the
        // same matching used when starting a plain view intent.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);

        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            packageName = resolveInfo.activityInfo.packageName;
        }

        // The fallback scan runs when nothing resolved or when the resolved package equals one
        // decoded name. In that case the handler list is searched instead.
        if (packageName == null || packageName.equals(StringDecoder.decode(new byte[] {}, new byte[] {}))) {

            String firstAppformPackageName = null;

            String secondPriorityPackageName = null;

            List<ResolveInfo> allInstalledBrowserApps = context.getPackageManager().queryIntentActivities(browserIntent, 0);

            // Each pass overwrites the matching variable, so after the loop each one holds the
            // last handler of its kind. For example, with handlers [sysA, userB, userC],
            // secondPriorityPackageName ends as sysA and firstAppformPackageName as userC.
            for (ResolveInfo info : allInstalledBrowserApps) {

                ActivityInfo activityInfo = info.activityInfo;

                // Entries whose flags include FLAG_SYSTEM go to the second-priority slot. All
                // other entries are also recorded in installedApps.
                if ((activityInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    secondPriorityPackageName = activityInfo.packageName;
                } else {
                    firstAppformPackageName = activityInfo.packageName;

                    installedApps.add(firstAppformPackageName);
                }
            }

            // One specific non-system package wins outright if it is among the handlers. Otherwise
            // the last system handler is taken and then replaced by the last non-system one when
            // there is one.
            if (installedApps.contains(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
                packageName = StringDecoder.decode(new byte[] {}, new byte[] {});
            } else {
                if (secondPriorityPackageName != null) {
                    packageName = secondPriorityPackageName;
                }
                // a non-system app takes precedence over a system one
                if (firstAppformPackageName != null) {
                    packageName = firstAppformPackageName;
                }
            }
        }
        return packageName;
    }

    /**
     * 获取OAID，优先读取缓存
     *
     * @param context - App Application Context
     */
    public static String getOaid(Context context) {

        // Cache key under which SettingsStore keeps the OAID.
        String oaid = StringDecoder.decode(new byte[] {}, new byte[] {});

        // A cached value is returned without contacting the fetcher, so once an ID is stored it
        // never changes through this method.
        if (SettingsStore.getInstance().contains(oaid)) {

            return SettingsStore.getInstance().get(oaid, String.class);

        } else {

            // Synchronous fetch. Only a non-empty ID is cached, so an empty result leads to
            // another fetch on the next call.
            AdvertisingIdFetcher.AdvertisingIdInfo advertisingIdInfo = AdvertisingIdFetcher.getAdvertisingIdInfo(context);

            if (advertisingIdInfo != null && !TextUtils.isEmpty(advertisingIdInfo.getId())) {

                String id = advertisingIdInfo.getId();

                SettingsStore.getInstance().store(oaid, id);

                return id;
            }

            return "";
        }
    }

    public static Pair<Float, String> getBatteryStatus() {

        // A null Application makes registerReceiver throw, which the Throwable catch turns into
        // (0.0f, null).
        Context context = AppTracker.getApplication();

        String lastBatteryHealth = null;

        try {

            // Registering a null receiver returns the current sticky broadcast for the filter
            // without keeping a registration.
            Intent batteryStatus = context.registerReceiver(null, new IntentFilter(StringDecoder.decode(new byte[] {}, new byte[] {})));

            if (batteryStatus != null) {

                int status = batteryStatus.getIntExtra(StringDecoder.decode(new byte[] {}, new byte[] {}), -1);

                int batteryHealth = batteryStatus.getIntExtra(StringDecoder.decode(new byte[] {}, new byte[] {}), -1);

                // A health label is recorded only while charging. Any other status gets a single
                // fixed string instead.
                if (status == BatteryManager.BATTERY_STATUS_CHARGING) {

                    lastBatteryHealth = batteryHealthNames.get(batteryHealth);

                    if (lastBatteryHealth == null) {
                        lastBatteryHealth = StringDecoder.decode(new byte[] {}, new byte[] {});
                    }

                } else {
                    lastBatteryHealth = StringDecoder.decode(new byte[] {}, new byte[] {});
                }

                int level = batteryStatus.getIntExtra(StringDecoder.decode(new byte[] {}, new byte[] {}), -1);

                int scale = batteryStatus.getIntExtra(StringDecoder.decode(new byte[] {}, new byte[] {}), -1);

                // Percentage is level scaled to 100. For example, level 57 with scale 100 gives
                // 57.0f, and level 3 with scale 4 gives 75.0f.
                if (level != -1 && scale != -1) {
                    return new Pair<>(level * 100.0f / scale, lastBatteryHealth);
                }

                // A missing level or scale still keeps the health string and reports 0.0f.
                return new Pair<>(0.0f, lastBatteryHealth);
            }
        } catch (Throwable e) {
            return new Pair<>(0.0f, lastBatteryHealth);
        }

        // Reached only when the sticky intent is null.
        return new Pair<>(0.0f, null);
    }

    /**
     * Reads a fixed file one character at a time and skips NUL characters, so NUL-separated
     * content comes back joined. An IOException yields an empty string.
     */
    private static String readRawFile() {
        StringBuilder builder = new StringBuilder();
        // Single-element array used as a mutable holder for the current character.
        int[] c = { 0 };
        try {
            FileReader fileReader = new FileReader(StringDecoder.decode(new byte[] {}, new byte[] {}));
            BufferedReader br = new BufferedReader(fileReader);
            while ((c[0] = br.read()) != -1) {
                if ((char) c[0] != 0) {
                    builder.append((char) c[0]);
                }
            }
            br.close();
            fileReader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return builder.toString();
    }

    /**
     * 剩余存储空间
     */
    public static long getAvailableStorageMb() {

        File path = Environment.getDataDirectory();

        StatFs stat = new StatFs(path.getPath());

        long blockSize = stat.getBlockSizeLong();

        long availableBlocks = stat.getAvailableBlocksLong();

        // Dividing into KB first keeps the intermediate value smaller, and each integer division
        // truncates.
        long availableInKB = availableBlocks * blockSize / 1024;

        return availableInKB / 1024;
    }

    /**
     * Looks up any package by name. It returns 0 when the Application is null or the package is
     * not found.
     */
    public static long getAppVersionCode(String packageName) {
        Application application = AppTracker.getApplication();

        if (application == null) {
            return 0;
        }

        try {
            PackageManager pm = application.getPackageManager();

            PackageInfo pi = pm.getPackageInfo(packageName, 0);

            // Before Android P only the int versionCode exists. From P on getLongVersionCode also
            // carries the major version in the high 32 bits.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return pi.versionCode;
            } else {
                return pi.getLongVersionCode();
            }

        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Builds a view intent for the URL pinned to the package from getDefaultBrowserPackageName. It
     * can be started from the Application context.
     */
    public static Intent createViewIntent(String url) {
        Intent intent = new Intent(StringDecoder.decode(new byte[] {}, new byte[] {}), Uri.parse(url));
        intent.setPackage(getDefaultBrowserPackageName());
        intent.addCategory(StringDecoder.decode(new byte[] {}, new byte[] {}));
        // Clears any explicit component so resolution uses the package restriction and the
        // category.
        intent.setComponent(null);
        // setFlags replaces all flags. NEW_TASK is required when an activity is started from a
        // non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static String getPackageName() {
        Context context = AppTracker.getApplication();
        if (null == context) {
            return null;
        }

        return context.getPackageName();
    }

    /**
     * Puts the output of the two file readers into one JSON object. A JSONException still returns
     * whatever was put before it failed.
     */
    public static JSONObject getSystemInfoJson() {
        JSONObject osJson = new JSONObject();
        try {
            osJson.put(StringDecoder.decode(new byte[] {}, new byte[] {}), readRawFile());
            osJson.put(StringDecoder.decode(new byte[] {}, new byte[] {}), readFileLines());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return osJson;
    }

    /**
     * 首次安装时间 返回秒级别的时间戳
     */
    public static long getFirstInstallTime() {
        // Converts the install timestamp from milliseconds to seconds. For example,
        // 1,700,000,000,123 ms becomes 1,700,000,000. Any exception is logged at debug level and
        // gives 0.
        try {
            Context context = AppTracker.getApplication();
            if (context == null) {
                return 0l;
            }
            String packageName = context.getPackageName();
            final PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return 0l;
            }
            final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 256);
            if (packageInfo == null) {
                return 0l;
            }
            return packageInfo.firstInstallTime / 1000l;
        } catch (Exception e) {
            Logger.logDebugOnly(String.format(StringDecoder.decode(new byte[] {}, new byte[] {}), e.getMessage()));
        }
        return 0l;
    }

    /**
     * 是否是快应用
     */
    public static boolean isInstantApp3() {
        final Application application = AppTracker.getApplication();
        if (application == null) {
            return false;
        }
        // From Android O the PackageManager answers directly. Earlier versions only test whether
        // one named class can be loaded through the app's class loader.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (application.getPackageManager() == null) {
                return false;
            }
            return application.getPackageManager().isInstantApp();
        } else {
            try {
                application.getClassLoader().loadClass(StringDecoder.decode(new byte[] {}, new byte[] {}));
                return true;
            } catch (ClassNotFoundException ignore) {
                return false;
            }
        }
    }

    /**
     * 获取应用Installer package name
     */
    public static String getInstallerPackageName2() {
        // Every failure or empty value collapses to an empty string, so callers cannot tell "no
        // installer" from "lookup failed".
        final Application application = AppTracker.getApplication();
        if (application == null) {
            return "";
        }
        try {
            final String packageName = application.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                return "";
            }
            String installerPackageName = application.getPackageManager().
                    getInstallerPackageName(packageName);
            if (!TextUtils.isEmpty(installerPackageName)) {
                return installerPackageName;
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 获取关于Screen的信息
     */
    public static JSONObject getScreenInfoJson() {
        // Returns null instead of a partial object when any step fails. Callers get either all six
        // entries or nothing.
        final Application application = AppTracker.getApplication();
        if (application == null) {
            return null;
        }
        JSONObject screenJson = new JSONObject();
        try {
            if (application.getSystemService(StringDecoder.decode(new byte[] {}, new byte[] {})) == null) {
                return null;
            }
            // The window service is looked up a second time after the null check above, and the
            // cast result is used directly.
            WindowManager windowManager = (WindowManager) (application.
                    getSystemService(StringDecoder.decode(new byte[] {}, new byte[] {})));

            if (windowManager.getDefaultDisplay() == null) {
                return null;
            }

            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            Resources resources = application.getResources();

            // Only the size bits of screenLayout are kept. The value is 0 when the Resources or
            // their Configuration are missing.
            int screenLayout = 0;
            if (resources == null
                    || resources.getConfiguration() == null) {
                screenLayout = 0;
            } else {
                screenLayout = resources.getConfiguration().screenLayout
                        & Configuration.SCREENLAYOUT_SIZE_MASK;
            }
            // All metrics are stored as strings, including the float xdpi and ydpi values, which
            // are converted with String.valueOf.
            screenJson.put(StringDecoder.decode(new byte[] {}, new byte[] {}), String.valueOf(metrics.widthPixels));
            screenJson.put(StringDecoder.decode(new byte[] {}, new byte[] {}), String.valueOf(metrics.heightPixels));
            screenJson.put(StringDecoder.decode(new byte[] {}, new byte[] {}), String.valueOf(metrics.densityDpi));
            screenJson.put(StringDecoder.decode(new byte[] {}, new byte[] {}), String.valueOf(screenLayout));
            screenJson.put(StringDecoder.decode(new byte[] {}, new byte[] {}), String.valueOf(metrics.xdpi));
            screenJson.put(StringDecoder.decode(new byte[] {}, new byte[] {}), String.valueOf(metrics.ydpi));
        } catch (Throwable t) {
            return null;
        }

        return screenJson;
    }

    /*通过读取uid对应的文件获取值*/

    public static String getUidStatValue() {

        // Stays empty if the file cannot be opened or no matching line with at least two fields is
        // found.
        String uidStatValue = "";

        try {

            int uid = android.os.Process.myUid();

            // Path is built from a decoded prefix, this process's UID and a decoded suffix, so
            // each app UID reads its own file.
            String uidUserStrPath = StringDecoder.decode(new byte[] {}, new byte[] {}) + uid + StringDecoder.decode(new byte[] {}, new byte[] {});

            File uidFile = new File(uidUserStrPath);
            FileInputStream fis = new FileInputStream(uidFile);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);

            String line;
            while ((line = br.readLine()) != null) {
                // The first line starting with the decoded prefix that splits into two or more
                // fields wins, and its second field is returned.
                if (line.startsWith(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
                    String[] uidStatValues = line.split(StringDecoder.decode(new byte[] {}, new byte[] {}));

                    if (uidStatValues.length >= 2) {
                        uidStatValue = uidStatValues[1];
                        break;
                    }
                }
            }

            br.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return uidStatValue;
    }

    /**
     * 获取能够默认启动Brand app的内容
     */
    private static String getBrandLaunchPackage(Context context) {

        // Brand is lowercased before comparison, so the matches are case-insensitive.
        String brand = Build.BRAND.toLowerCase();

        if (TextUtils.isEmpty(brand)) {
            return null;
        }

        String packageName;

        if (StringDecoder.decode(new byte[] {}, new byte[] {}).equals(brand)) {

            packageName = StringDecoder.decode(new byte[] {}, new byte[] {});

        } else if ("".equals(brand)) {

            packageName = "";

        } else if ("".equals(brand)) {

            packageName = "";

        } else {
            packageName = StringDecoder.decode(new byte[] {}, new byte[] {});

        }

        // A package counts only if the PackageManager can build a launch intent for it. Otherwise
        // null tells getDefaultBrowserPackageName to resolve normally.
        if (context.getPackageManager().getLaunchIntentForPackage(packageName) != null)
            return packageName;
        else
            return null;

    }

    public static String getAndroidId() {

        // Config gate: when settings access is disabled, no Settings lookup is made.
        if (!AppTracker.getConfig().isSettingsEnabled()) {
            return "";
        }

        final Application application = AppTracker.getApplication();

        if (application == null) {
            return "";
        }

        final ContentResolver contentResolver = application.getContentResolver();

        if (null == contentResolver) {
            return "";
        }

        String androidId = "";
        try {
            // The lookup result is returned as is. An exception is logged as a warning and the
            // initial empty string is kept.
            androidId = Settings.Secure.getString(contentResolver, StringDecoder.decode(new byte[] {}, new byte[] {}));
        } catch (Exception e) {
            Logger.logWarn(TAG, StringDecoder.decode(new byte[] {}, new byte[] {}) + e.getMessage());
        }

        return androidId;
    }

    /**
     * Combines the ApplicationInfo flags from getAppFlags with whether a debugger is attached
     * right now.
     */
    public static JSONObject getDebugInfoJson() {
        JSONObject debugInfoJson = new JSONObject();
        try {
            debugInfoJson.put(StringDecoder.decode(new byte[] {}, new byte[] {}), getAppFlags());
            debugInfoJson.put(StringDecoder.decode(new byte[] {}, new byte[] {}), Debug.isDebuggerConnected());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return debugInfoJson;
    }

    /**
     * 关于第一次启动的时间戳
     */
    public static long getFirstLaunchTimeSeconds() {

        // The stored value is in milliseconds and is converted to seconds on every read. The first
        // call stores the current time, so the first launch is whenever this method first runs.
        if (SettingsStore.getInstance().contains(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
            return SettingsStore.getInstance().get(StringDecoder.decode(new byte[] {}, new byte[] {}), long.class) / 1000;
        } else {
            long currentTime = System.currentTimeMillis();
            SettingsStore.getInstance().store(StringDecoder.decode(new byte[] {}, new byte[] {}), currentTime);
            return currentTime / 1000;
        }
    }

    /**
     * Starts from true and flips to false only when the lookup returns null or throws. An unknown
     * name throws NameNotFoundException.
     */
    public static boolean isPackageInstalled(String packageName) {
        Application application = AppTracker.getApplication();
        if (application == null) {
            return false;
        }

        boolean isInstalled = true;

        PackageInfo pi = null;
        try {
            // The Application is fetched a second time here rather than reusing the checked local.
            pi = AppTracker.getApplication().getPackageManager().getPackageInfo(packageName, 256);
            if (pi == null) {
                isInstalled = false;
            }
        } catch (Exception e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * 获取手机当前的电量信息
     */
    public static Map<String, Integer> getBatteryMap(Context context) {
        // Returns null only for a null context. After that an exception still returns the map with
        // whatever entries were added before it.
        if (null == context) {
            return null;
        }

        Map<String, Integer> batteryMap = new HashMap<>();

        try {
            IntentFilter intentFilter = new IntentFilter(StringDecoder.decode(new byte[] { 103, 25, 98, 5, 105, 30, 98, 89, 111, 25, 114, 18, 104, 3, 40, 22, 101, 3, 111, 24, 104, 89, 68, 54, 82, 35, 67, 37, 95, 40, 69, 63, 71, 57, 65, 50, 66 }, new byte[] {}));

            // Same sticky-broadcast read as getBatteryStatus, without a lasting registration.
            Intent batteryStatus = context.registerReceiver(null, intentFilter);

            // With no sticky intent, level and levelMax are both 0. The float division gives NaN,
            // which casts to 0, so the percentage entry is 0 and the low flag becomes 1.
            int level = batteryStatus != null ? batteryStatus.getIntExtra(StringDecoder.decode(new byte[] {}, new byte[] {}), -1) : 0;
            int levelMax = batteryStatus != null ? batteryStatus.getIntExtra(StringDecoder.decode(new byte[] {}, new byte[] {}), -1) : 0;
            // calculate current battery as percentage
            int levelPct = (int) (((float) level / levelMax) * 100);

            if (level != -1 && levelMax != -1) {
                batteryMap.put(StringDecoder.decode(new byte[] {}, new byte[] {}), levelPct);
            }

            int isCharging = 0;
            int status = batteryStatus != null ? batteryStatus.getIntExtra(StringDecoder.decode(new byte[] {}, new byte[] {}), -1) : 0;
            // Unlike getBatteryStatus, a full battery also counts as charging here.
            if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
                isCharging = 1;
            }
            batteryMap.put(StringDecoder.decode(new byte[] {}, new byte[] {}), isCharging);
            // Low-battery flag: 1 at 20 percent or below, 0 above. For example, 20 gives 1 and 21
            // gives 0.
            batteryMap.put(StringDecoder.decode(new byte[] {}, new byte[] {}), (levelPct > 20) ? 0 : 1);
        } catch (Exception e) {
            Logger.logDebug(TAG, StringDecoder.decode(new byte[] {}, new byte[] {}) + e.getMessage());
        }

        return batteryMap;
    }

    /**
     * 获取本地的相关环境信息
     */
    public static Map<String, Object> getLocaleInfo() {

        try {

            // Three entries from the default Locale: display language, country and language code.
            // Any Throwable yields null.
            Map<String, Object> localeInfo = new HashMap<>();

            Locale locale = Locale.getDefault();

            localeInfo.put(StringDecoder.decode(new byte[] {}, new byte[] {}), locale.getDisplayLanguage());
            localeInfo.put(StringDecoder.decode(new byte[] {}, new byte[] {}), Locale.getDefault().getCountry());
            localeInfo.put(StringDecoder.decode(new byte[] {}, new byte[] {}), Locale.getDefault().getLanguage());

            return localeInfo;

        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Reads a fixed file line by line and ends each line with "\n", so non-empty output always has
     * a trailing newline. An IOException yields an empty string.
     */
    private static String readFileLines() {
        File sourceFile = new File(StringDecoder.decode(new byte[] {}, new byte[] {}));
        BufferedReader bufferedReader;
        InputStreamReader inputStreamReader;
        FileInputStream fileInputStream;
        StringBuilder linesBuilder = new StringBuilder();
        try {
            fileInputStream = new FileInputStream(sourceFile);
            inputStreamReader = new InputStreamReader(fileInputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                linesBuilder.append(line);
                linesBuilder.append("\n");
            }
            bufferedReader.close();
            inputStreamReader.close();
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

        return linesBuilder.toString();
    }

    /**
     * Formats available and total space of the data partition in whole MB, joined by a decoded
     * separator. For example, 1,000,000 free and 2,000,000 total blocks of 4096 bytes give 3906
     * and 7812.
     */
    public static String getStorageInfo() {
        String path = Environment.getDataDirectory().getAbsolutePath();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSizeLong();

        long availableBlocks = stat.getAvailableBlocksLong();

        long totalBlocks = stat.getBlockCountLong();

        StringBuilder storageInfo = new StringBuilder();
        // Math.pow makes the division floating-point, and the cast truncates. For example, 3906.25
        // becomes 3906.
        storageInfo.append((long)(availableBlocks * blockSize / Math.pow(2, 20)));
        storageInfo.append(StringDecoder.decode(new byte[] {}, new byte[] {}));
        storageInfo.append((long)(totalBlocks * blockSize / Math.pow(2, 20)));
        return storageInfo.toString();
    }

    /**
     * Reads only the int versionCode, unlike getAppVersionCode, which switches to the long code on
     * newer releases.
     */
    public static int getVersionCode(Context context) {

        if (context == null) {
            return 0;
        }

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logDebugOnly(StringDecoder.decode(new byte[] {}, new byte[] {}) + e);
            return 0;
        }
    }

    /**
     * Returns the raw ApplicationInfo flags bitmask, or 0 on any lookup failure.
     */
    public static int getAppFlags() {
        Context context = AppTracker.getApplication();

        if (null == context) {
            return 0;
        }

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo appInfo = pi.applicationInfo;
            return appInfo.flags;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Returns versionName as reported, which may be null. It falls back to an empty string only
     * when the context is null or the package is not found.
     */
    public static String getVersionName(Context context) {

        if (context == null) {
            return "";
        }

        String verName = "";

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            verName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logDebugOnly(StringDecoder.decode(new byte[] {}, new byte[] {}) + e);
        }

        return verName;
    }

    // 判断是否是电视机
    public static boolean isTelevision() {

        Application application = AppTracker.getApplication();

        if (application == null) {

            return false;

        } else {

            UiModeManager uiModeManager = application.getSystemService(UiModeManager.class);

            // Compares the current UI mode type with 4, the platform's television mode type in
            // Configuration.
            return uiModeManager != null && uiModeManager.getCurrentModeType() == 4;
        }
    }

    public static String getDeviceId(Context context) {


        // Two cache keys are used: one for the ID value and one for an int tag recording which
        // source produced it.
        String cachedId = StringDecoder.decode(new byte[] {}, new byte[] {});
        String cacheIdType = StringDecoder.decode(new byte[] {}, new byte[] {});

        if (SettingsStore.getInstance().contains(cacheIdType)) {

            // The cache is keyed on the type tag's presence, so a stored tag is trusted even if
            // the value key is absent.
            int idType = SettingsStore.getInstance().get(cacheIdType, int.class);

            String idValue = SettingsStore.getInstance().get(cachedId, String.class);

            // Tag 4 marks an ID from getAdapterId. Its value is also copied once under a further
            // key if that key is not yet set.
            if (idType == 4 && !SettingsStore.getInstance().contains(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
                SettingsStore.getInstance().store(StringDecoder.decode(new byte[] {}, new byte[] {}), idValue);
            }

            return idValue;

        } else {

            String oaId = getOaid(context);

            // Tag 2 records an OAID that is non-empty and does not fully match idPattern.
            if (!TextUtils.isEmpty(oaId) && !idPattern.matcher(oaId).matches()) {

                SettingsStore.getInstance().store(cachedId, oaId);

                SettingsStore.getInstance().store(cacheIdType, 2);

                return oaId;
            } else {

                String helperId = getIdValue();

                // Tag 3 records the getIdValue result under the same acceptance test as the OAID.
                if (!TextUtils.isEmpty(helperId) && !idPattern.matcher(helperId).matches()) {

                    SettingsStore.getInstance().store(cachedId, helperId);

                    SettingsStore.getInstance().store(cacheIdType, 3);

                    return helperId;

                } else {

                    String keyId = getAdapterId();

                    // The last source is only checked for emptiness, not against idPattern, and
                    // gets tag 4. If every source fails, nothing is cached and the next call tries
                    // all three again.
                    if (!TextUtils.isEmpty(keyId)) {

                        SettingsStore.getInstance().store(cachedId, keyId);

                        SettingsStore.getInstance().store(cacheIdType, 4);

                        return keyId;
                    }

                    return "";
                }
            }

        }
    }

    //获取系统物理内存
    public static long getTotalMemory(Context context) {
        if (context == null) {
            return 0;
        }
        // No null check on the service. MemoryInfo.totalMem is the total RAM in bytes.
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(StringDecoder
                        .decode(new byte[] {},
                                new byte[] {}));
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        return mi.totalMem;
    }

    public static int getTimeZoneOffsetMinutes() {
        TimeZone timeZone = TimeZone.getDefault();
        // Offset includes daylight saving in effect at this moment. For example, 19,800,000 ms
        // divided by 60,000 gives 330 minutes.
        return timeZone.getOffset(System.currentTimeMillis()) / (1000 * 60);

    }

    public static boolean isIdSupported() {
        return BaseTask.isSupported();
    }

    public static String getIdValue() {
        // Reads through AdIdClient with the tracked Application. getDeviceId uses this as its
        // second ID source.
        return AdIdClient.getId(AppTracker.getApplication());
    }

    public static String getPlaceholderValue() {
        return "";
    }

    public static Map<String, Integer> getBatteryMapCopy() {
        // Convenience overload that uses the tracked Application as context. It returns null when
        // that Application is null.
        return getBatteryMap(AppTracker.getApplication());
    }

    /**
     * Asynchronous variant. The fetcher delivers its result through the callback rather than a
     * return value.
     */
    private static void requestIds(Context context, AdvertisingIdFetcher.AdvertisingIdCallback callback) {
        AdvertisingIdFetcher.getAdvertisingIdAsync(context, callback);
    }

    public static String getSystemProperty(String key) {
        try {
            // System properties are read by reflection on a class named at runtime. Any failure,
            // including a missing class or method, returns an empty string.
            Class<?> clazz = Class.forName(StringDecoder.decode(new byte[] {}, new byte[] {}));
            Method method = clazz.getMethod(StringDecoder.decode(new byte[] {}, new byte[] {}), String.class);
            String returnValue = (String) method.invoke(null, key);
            return returnValue;
        } catch (Throwable t) {
            return "";
        }
    }

    public static long getBootTime() {
        // Wall-clock time of the last boot in milliseconds: the current time minus the time
        // elapsed since boot, including deep sleep.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    public static String getIdFromHelper(Context context) {
        // Same cache lookup as getAdapterId, but with the caller's context instead of the tracked
        // Application.
        return AdvertisingIdCache.getInstance().getId(context);
    }

    public static String getAdapterId() {
        return AdvertisingIdCache.getInstance().getId(AppTracker.getApplication());
    }

    public static void requestIdsAsync(Context context, AdvertisingIdFetcher.AdvertisingIdCallback callback) {
        // Moves the fetch off the calling thread onto the TaskExecutor, so the callback may arrive
        // on another thread.
        TaskExecutor.executeLarge(() -> requestIds(context, callback));
    }
}
