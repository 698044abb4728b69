/*
 * Static helpers for an Android app, built around one cached Application that init sets or
 * getApplication finds by reflection. Package, resource, toast, file and browser helpers all reach
 * the platform through that object, so they return null, empty or false until it is available.
 * Package name, ApplicationInfo and screen size are cached lazily under the class lock and left
 * null, to be retried, when a lookup fails. Log output goes through logDebug into logLong, which
 * writes in chunks only while AppConfig.enabled is on or the caller forces it. Thread handoff is
 * delegated to MainThreadRunner and BackgroundRunner.
 */
package app.log;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.strings.Strings;

import app.advertising.AdvertisingIdCache;

import app.lifecycle.PageStack;

import app.config3.AppConfig;

import app.config4.TextSettings;

import app.thread.MainThreadRunner;

import app.thread.BackgroundRunner;

/**
* 通用工具方法
*/
public class AppUtils {

    /**
     * Shared scratch buffer that getViewBounds overwrites on each call; its contents only hold
     * that call's result until the next call.
     */
    static int[] locationInWindow = new int[2];
    // 屏幕密度
    private static float density = Resources.getSystem().getDisplayMetrics().density;
    // 记录类加载时间
    static long startTime = currentTimeMillis();
    // 应用对象
    private static Application application;
    /**
     * Filled by getApplicationInfo; stays null, so the lookup is retried, when the package cannot
     * be resolved.
     */
    private static ApplicationInfo appInfo = null;
    /**
     * Filled by getPackageName once an Application is available; null until then.
     */
    private static String packageName = null;
    // 日志分块尺寸
    private static int logChunkSize = 3 * 1024;
    // 屏幕尺寸
    private static Size screenSize;

    /**
     * Checks if a text matches the rule in the settings, which should follow a regular expression format.
     * If the rule is not empty, it checks if the text matches it using regular expressions.
     * If the rule is empty, it returns false.
     */
    public static boolean matchesRule(String text, TextSettings textSettings) {
        // An empty text never matches, even against a rule that would accept an empty string.
        if (TextUtils.isEmpty(text) || textSettings == null) {
            return false; // Return false if the text is empty or settings are null
        }
        String label = null;

        // The label is taken only when non-empty, so an empty label is handled the same as a
        // missing one.
        if (!TextUtils.isEmpty(textSettings.getLabelText())) {
            label = textSettings.getLabelText();
        }

        if (label != null) {
            logDebug(String.format(Strings.lookup("", ""), text, label));
            // String.matches needs the whole text to match: a label "a.c" accepts "abc" but not
            // "xabc". An invalid expression makes it throw PatternSyntaxException, which is not
            // caught here.
            return text.matches(label); // Check if the text matches the defined rule using regular expressions
        } else {
            logDebug(Strings.lookup("", "") + text + Strings.lookup("", ""));
            return false; // Return false if the rule is empty
        }
    }

    /**
     * Gets the current Application via reflection.
     */
    @SuppressLint("PrivateApi")
    public synchronized static Application getApplication() {
        // The method is synchronized on the class, so concurrent first callers run the reflective
        // lookup only once; afterwards the cached object is returned.
        if (null != application) {
            return application;
        }
        // The class and method names come from Strings.lookup, and invoke(null) means the method
        // must be static and take no arguments.
        try {
            Class<?> holderClass = Class.forName(Strings.lookup("", ""));
            Method appGetter = holderClass.getMethod(Strings.lookup("", ""));
            application = (Application) appGetter.invoke(null);
        } catch (Exception e) {
            logDebug(String.format(Strings.lookup("", ""), e.getLocalizedMessage()));
            // A second holder is tried only when the first lookup throws. If both fail,
            // application stays null and the next call tries again.
            try {
                Class<?> holderClass = Class.forName(Strings.lookup("", ""));
                Method appGetter = holderClass.getMethod(Strings.lookup("", ""));
                application = (Application) appGetter.invoke(null);
            } catch (Exception f) {
                logDebug(String.format(Strings.lookup("", ""), f.getLocalizedMessage()));
            }
        }
        return application;
    }

    // Keeps the application of the context handed in at start (MainDelegate.initSdks)
    public static synchronized void init(Context context) {
        // getApplicationContext is used, so an Activity passed here stores its Application rather
        // than the Activity. This overwrites any object found earlier by reflection.
        if (context != null && context.getApplicationContext() instanceof Application) {
            application = (Application) context.getApplicationContext();
        }
    }

    /**
     * Joins the entries from getStackTraceList, each of which starts with a newline, and stops
     * once the running length passes 3072 characters.
     */
    public static String getStackTraceText(Exception exception) {
        if (exception == null) {
            return "";
        }
        List<String> stackList = getStackTraceList(exception);

        StringBuilder stackText = new StringBuilder();
        int charCount = 0;
        for (String item : stackList) {
            stackText.append(item);
            charCount += item.length();
            // The check runs after appending, so the result can exceed the limit by one entry:
            // with 100-character entries, the 31st brings the count to 3100 and ends the loop.
            if (charCount > 3 * 1024) {
                break;
            }
        }

        return stackText.toString();
    }

    /**
     * An interruption ends the sleep early and prints the trace instead of propagating.
     */
    public static void sleepQuietly(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static PackageManager getPackageManager() {
        Application appObject = getApplication();
        if (appObject == null) {
            return null;
        }
        return appObject.getPackageManager();
    }

    public static void replaceView(View oldView, View newView) {
        if (oldView == null || newView == null) {
            return;
        }
        // The cast assumes oldView is attached to a ViewGroup parent.
        ViewGroup parent = (ViewGroup) oldView.getParent();

        // Searching for the index lets newView take exactly the old child's position. If oldView
        // is not found, nothing changes.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) == oldView) {
                parent.removeViewAt(i);
                parent.addView(newView, i);
                return;
            }
        }
    }

    /*
     * 从View获取所在的Activity
     * @param view A view
     */
    public static Activity getActivity(View view) {
        if (null == view) {
            return null;
        }
        return getActivity(view.getContext());
    }

    /**
     * 从Context获取Activity
     * Gets Activity from Context.
     */
    public static Activity getActivity(Context context) {
        // Walks the chain of base contexts until it finds an Activity.
        if (null == context) {
            return null;
        }

        while (context instanceof ContextWrapper) {
            // Activity is itself a ContextWrapper, so it must be tested before unwrapping. An
            // Application context unwraps to a non-wrapper base and yields null.
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }

  /*
   * 屏幕尺寸
   * @return 返回屏幕尺寸，如果屏幕尺寸不大于0，则返回null。
   */
    public static Size getScreenSize() {
        // Fast path without locking; the synchronized block below checks again so the metrics are
        // read once.
        if (screenSize != null) {
            return screenSize;
        }

        synchronized (AppUtils.class) {
            // 双重检查，避免重复创建
            if (screenSize == null) {
                Resources resources = getResources();
                if (resources != null) {
                    DisplayMetrics dm = resources.getDisplayMetrics();
                    // A zero width or height makes the product zero, so nothing is cached and the
                    // next call retries.
                    if (null != dm && dm.widthPixels * dm.heightPixels > 0 ) {
                        screenSize = new Size(dm.widthPixels, dm.heightPixels);

                        logDebug(Strings.lookup("", "") + screenSize.getWidth() + Strings.lookup("", "") + screenSize.getHeight());
                    }
                }
            }
        } // synchronized

        return screenSize;
    }

    /**
     * Gets the default browser app.
     **/
    public static String getDefaultBrowserPackageName() {
        // Tries a brand-specific browser first, then the system's default handler for the intent,
        // then a scan of all handlers, and finally a fixed package from Strings.lookup. It returns
        // "" only when no Application exists.
        String packageName = null;

        List<String> thirdBrowsers = new ArrayList<>();
        String systemBrowser = null;

        Application app = getApplication();
        if (app == null) {
            return "";
        }
        Context appContext = app.getApplicationContext();
        String vendor = getVendorPackageName(appContext);
        if (vendor != null) {
            return vendor;
        }

        Intent intent = new Intent(Strings.lookup("", ""), Uri.parse(Strings.lookup("", "")));

        ResolveInfo resolve = appContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolve != null && resolve.activityInfo != null) {
            packageName = resolve.activityInfo.packageName;
        }

        // A scan of all matching activities is needed when nothing resolved, or when the resolved
        // package equals a particular looked-up name.
        if (packageName == null || packageName.equals(Strings.lookup("", ""))) {
            String thirdBrowser = null;
            List<ResolveInfo> apps = appContext.getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo info : apps) {
                ActivityInfo act = info.activityInfo;
                // FLAG_SYSTEM marks apps installed with the system image; every other handler is
                // collected as third-party.
                if ((act.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    systemBrowser = act.packageName;
                } else {
                    thirdBrowser = act.packageName;
                    thirdBrowsers.add(thirdBrowser);
                }
            }

            // A specific looked-up package wins if it is among the third-party handlers.
            if (thirdBrowsers.contains(Strings.lookup("", ""))) {
                packageName = Strings.lookup("", "");
            } else {
                // The third-party assignment comes second, so it overrides the system one. With
                // system S and third-party T1 then T2, the result is T2, the last one scanned.
                if (systemBrowser != null) {
                    packageName = systemBrowser;
                }
                if (thirdBrowser != null) {
                    packageName = thirdBrowser;
                }
            }
        }

        if (packageName == null || packageName.isEmpty()) {
            packageName = Strings.lookup("", "");
        }

        return packageName;
    }

    /**
     * Checks that the package is installed and that it has a launch intent, and returns false at
     * the first step that fails.
     */
    public static boolean launchPackage(String packageName) {
        if (!isPackageInstalled(packageName)) {
            return false;
        }
        PackageManager pkgMgr = getPackageManager();
        if (pkgMgr == null) {
            return false;
        }
        Intent appIntent = pkgMgr.getLaunchIntentForPackage(packageName);
        if (appIntent == null) {
            return false;
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the Application
        // context, not from an Activity.
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Application appObject = getApplication();
        if (appObject == null) {
            return false;
        }
        appObject.startActivity(appIntent);
        return true;
    }

    /**
     * Builds a path inside the app's files directory and creates that base directory if it is
     * missing. Only the path string is returned; the relative part itself is not created.
     */
    public static String getFilesDirPath(String relativePath) {
        if (relativePath == null || relativePath.isEmpty()) {
            return null;
        }

        Application appObject = getApplication();
        if (appObject == null) {
            return null;
        }

        final String SEPARATOR = Strings.lookup("", "");
        String basePath = appObject.getFilesDir().getAbsolutePath() + SEPARATOR;
        File baseDir = new File(basePath);
        if (!baseDir.exists() || !baseDir.isDirectory()) {
            baseDir.mkdir();
        }

        return basePath + relativePath;
    }

    /**
     * Splits the packed value into its four bytes and packs them again, so 0x80FF0000 gives alpha
     * 0x80, red 0xFF, green and blue 0. Each & 0xff removes the sign bits that >> copies in for
     * values with the top bit set. A null Integer throws on unboxing.
     */
    public static int toArgbColor(Integer colorValue) {
        return Color.argb((colorValue >> 24) & 0xff, (colorValue >> 16) & 0xff, (colorValue >> 8) & 0xff, colorValue & 0xff);
    }

    /**
     * Picks a candidate browser package from the lowercased Build.BRAND. A package is returned
     * only if the package manager has a launch intent for it; otherwise the result is null.
     */
    private static String getVendorPackageName(Context context) {
        String packageName = null;

        String brand = Build.BRAND.toLowerCase();
        if (!TextUtils.isEmpty(brand)) {
            if (Strings.lookup("", "").equals(brand)) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(Strings.lookup("", ""));
                if (intent != null) {
                    packageName = Strings.lookup("", "");
                }
            } else if ("".equals(brand)) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("");
                if (intent != null) {
                    packageName = "";
                }
            } else {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(Strings.lookup("", ""));
                if (intent != null) {
                    packageName = Strings.lookup("", "");
                }
            }
        }

        return packageName;
    }

    public static String getAppName() {
       String app_name = "";
       ApplicationInfo info = getApplicationInfo();
        if (info == null) {
            return app_name;
        }

        // loadLabel returns a CharSequence; appending it to the empty string turns it into a
        // String.
        app_name += info.loadLabel(getPackageManager());
        return app_name;
    }

    /**
     * Each entry is a newline, then the class name, a separator and the method name, without file
     * or line numbers. A null exception gives an empty list.
     */
    public static List<String> getStackTraceList(Exception e) {
        List<String> traceList = new ArrayList<>();
        if (e == null) {
            return traceList;
        }

        StackTraceElement[] tracesArr = e.getStackTrace();

        for (StackTraceElement element : tracesArr) {
            traceList.add("\n" + element.getClassName() + Strings.lookup("", "") + element.getMethodName());
        }

        return traceList;
    }

    public static void setRoundedBackground(View view, int rgb, int radius) {
        if (view == null) {
            return;
        }

        // The start and end colors are the same, so the gradient draws a solid fill. The radius is
        // used as raw pixels, so callers holding dp values should convert them with dpToPx first.
        GradientDrawable shape =  new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {rgb, rgb});
        shape.setCornerRadius(radius);

        view.setBackground(shape);
    }

    /**
     * 分块输出长日志
     * @param text 日志文本
     */
    public static void logLong(String text, boolean force) {
        // Logs in chunks of logChunkSize characters, each under the base tag followed by the chunk
        // index. For a 7000-character text, chunk 0 covers [0,3072), chunk 1 covers [3072,6144),
        // and chunk 2 covers [6144,7000), ending the call.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // 全局日志开关打开或强制输出时才记录
        if (AppConfig.enabled || force) {
            String tag = Strings.lookup("", "");

            int total = text.length();
            int curIndex = logChunkSize;
            int logIndex = 0;
            int lastIndex = 0;

            // 最多输出100段
            while (logIndex < 100) {
                if (total <= curIndex) {
                    Log.d(tag + logIndex, text.substring(lastIndex, total));
                    return;
                }
                Log.d(tag + logIndex, text.substring(lastIndex, curIndex));
                int nextIndex = logChunkSize + curIndex;
                logIndex++;
                lastIndex = curIndex;
                curIndex = nextIndex;
            }
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (null == activity) {
            return;
        }
        Application appObject = getApplication();
        if (appObject == null) {
            return;
        }

        // The service is taken from the Application, so this works for any activity whose focused
        // view has a window token.
        InputMethodManager manager = (InputMethodManager) appObject.getSystemService(Strings.lookup("", ""));

        // Without a focused view or window token there is nothing to hide, so the call is skipped.
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        if (manager.isActive() && activity.getCurrentFocus() != null) {
            if (activity.getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public static Resources getResources() {
        Application appObject = getApplication();
        if (appObject == null) {
            return null;
        }
        return appObject.getResources();
    }

    public static ApplicationInfo getAppInfoByPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        Application appObject = getApplication();
        if (appObject == null) {
            return null;
        }
        PackageManager packageManager = appObject.getPackageManager();
        if (packageManager == null) {
            return null;
        }

        ApplicationInfo info = null;
        // 128 equals PackageManager.GET_META_DATA, so the returned info carries the manifest
        // metadata.
        int GET_META_DATA = 128;
        try {
            info = packageManager.getApplicationInfo(packageName, GET_META_DATA);
        }catch(PackageManager.NameNotFoundException exc) {
            exc.printStackTrace();
        }
        return info;
    }

    /**
     * Streams the content behind the URI into targetPath in 4 KB blocks, overwriting an existing
     * file. Returns true only when the copy completes; any exception, including a null stream or
     * Application, is caught and gives false.
     */
    public static boolean copyUriToFile(Uri source, String targetPath) {
        if (source == null || targetPath == null || targetPath.isEmpty()) {
            return false;
        }
        int BUFFER_SIZE = 4096;
        byte[] buffer = new byte[BUFFER_SIZE];

        try {
            try (InputStream input = getApplication().getContentResolver().openInputStream(source); OutputStream output = new FileOutputStream(targetPath)) {
                int delta = 0;
                // read returns -1 at end of stream, which ends the loop. try-with-resources closes
                // both streams on success and on failure.
                while ((delta = input.read(buffer)) > 0) {
                    output.write(buffer, 0, delta);
                }

                return true;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 字节数组转十六进制字符串。
     */
    private static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                sb.append(Strings.lookup("", ""));
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Returns "" when the package manager is missing or the package is not found. The result is
     * null if the package declares no versionName.
     */
    public static String getVersionName() {
        String vName = "";
        try {
            PackageManager pm = getPackageManager();
            if (pm == null) {
                return "";
            }

            // 当前应用的包名
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            if (info != null) {
                vName = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }

        return vName;
    }

    /**
     * Builds the same entries as getStackTraceList but without the leading newline. throwable must
     * not be null.
     */
    public static List<String> getThrowableStackList(Throwable throwable) {
        List<String> traceList = new ArrayList<>();
        StackTraceElement[] tracesArr = throwable.getStackTrace();

        for (StackTraceElement element : tracesArr) {
            traceList.add(element.getClassName() + Strings.lookup("", "") + element.getMethodName());
        }

        return traceList;
    }

    /**
     * Empty messages are dropped; the toast is shown from a task submitted to BackgroundRunner.
     */
    public static void showToastAsync(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        runInBackground(() -> {
            showToast(message);
        });
    }

	/**
	 * Produces the simple class name, a separator and the identity hash. Two objects of the same
	 * class are told apart even if they override hashCode.
	 */
	public static String describeObject(Object object) {
        if (null == object) {
            return Strings.lookup("", "");
        }
        return object.getClass().getSimpleName() + Strings.lookup("", "") + System.identityHashCode(object);
    }

    /**
     * Resolves the key through AppConfig, then replaces three placeholders in turn. The session
     * placeholder is left as it is when no session id is stored.
     */
    public static String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        AppConfig cfg = AppConfig.getInstance();
        String resolved = cfg.resolveKey(url);

        // 占位符的解析
        if (resolved.contains(Strings.lookup("", ""))) {
            String sessionId = (String) AppConfig.getInstance().getSettings().get(AppConfig.sessionKey);
            if (sessionId != null && !TextUtils.isEmpty(sessionId)) {
                resolved = resolved.replace(Strings.lookup("", ""), sessionId);
            }
        }
        if (resolved.contains(Strings.lookup("", ""))) {
            String blank = Strings.lookup("", "");
            resolved = resolved.replace(Strings.lookup("", ""), blank);
        }
        if (resolved.contains(Strings.lookup("", ""))) {
            String altKey = AppConfig.altKey;
            resolved = resolved.replace(Strings.lookup("", ""), altKey);
        }

        return resolved;
    }

    /**
     * 检查是否安装了指定的应用程序
     * @param context  Context 上下文
     * @param packageName  应用程序包
     */
    public static boolean hasPackage(Context context, String packageName) {
        // Asks the package manager for this package directly. Any exception, not only
        // NameNotFoundException, counts as not installed and is logged. context must not be null.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        boolean result = true;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            result = false;
            logDebug(Strings.lookup("", "") + packageName + Strings.lookup("", ""));
        }

        return result;
    }

    /**
     * Hashes the UTF-8 bytes of text with an algorithm named by Strings.lookup and hex-encodes the
     * result. Returns "" if that algorithm is unavailable.
     */
    public static String digestString(String text) {
        String digest = "";
        try {
            MessageDigest md = MessageDigest.getInstance(Strings.lookup("", ""));
            md.update(text.getBytes(StandardCharsets.UTF_8));

            byte[] encryption = md.digest();
            digest = toHexString(encryption);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

	/**
	 * System.identityHashCode(null) is 0, so null gives "0".
	 */
	public static String identityHashString(Object object) {
        return "" + System.identityHashCode(object);
    }

	/**
	 * Keeps the RGB bits and forces alpha to 0xFF, so 0x40123456 becomes 0xFF123456.
	 */
	public static int toOpaqueColor(Integer colorValue) {
        // 0xff000000 表示ARGB格式中的不透明度
        return toArgbColor((colorValue & 0x00FFFFFF) | 0xFF000000);
    }

    /**
     * Uses double-checked caching; getApplication is synchronized on the same class monitor, so
     * calling it inside this block simply re-enters the lock.
     */
    public static String getPackageName() {
        if (packageName != null) {
            return packageName;
        }

        synchronized (AppUtils.class) {
            Application appObject = getApplication();
            if (null == packageName && appObject != null) {
                packageName = appObject.getPackageName();
            }
        }

        return packageName;
    }

	public static String getBlankString() {
        return "";
    }

    public static void replaceViewKeepingLayout(View oldView, View newView) {
        if (oldView == null || newView == null) {
            return;
        }
        // The ID and LayoutParams are assigned before the swap, so newView goes into the parent
        // with the old view's layout settings and can be found under the old ID.
        newView.setLayoutParams(oldView.getLayoutParams()); // 复制布局参数和ID
        newView.setId(oldView.getId());

        replaceView(oldView, newView);
    }

    /**
     * Resolves this app's own package inside the lock; a null result is not cached, so later calls
     * try again.
     */
    public static ApplicationInfo getApplicationInfo() {
        if (appInfo != null) {
            return appInfo;
        }

        synchronized (AppUtils.class) {
            if (null == appInfo) {
                appInfo = getAppInfoByPackage(getPackageName());
            }
        }
        return appInfo;
    }

    public static void logWithTimestamp(String message) {
        // The value is wall-clock epoch milliseconds, split so that 1234567 logs as 1234 seconds
        // and 567 milliseconds.
        long sysUptime = currentTimeMillis();
        long sec = sysUptime / 1000;
        long millisec = sysUptime % 1000;
        logDebug(Strings.lookup("", "") + sec + Strings.lookup("", "") + millisec + Strings.lookup("", "") + message);
    }

    public static void runOnMainThreadDelayed(Runnable runnable, long ms) {
        // Delegates to MainThreadRunner.postDelayed; ms is the delay before the runnable runs.
        MainThreadRunner.postDelayed(runnable, ms);
    }

    /**
     * Same 3072-character cap as getStackTraceText; entries from getThrowableStackList have no
     * newline separators, so they run together.
     */
    public static String getThrowableStackText(Throwable throwable) {
        if (throwable == null) {
            return "";
        }

        List<String> stackList = getThrowableStackList(throwable);
        StringBuilder stackText = new StringBuilder();
        int charCount = 0;
        for (String item : stackList) {
            stackText.append(item);
            charCount += item.length();
            if (charCount > 3 * 1024) {
                break;
            }
        }

        return stackText.toString();
    }

    @SuppressLint("WrongConstant")
    public static void openInBrowser(Context context, String title, String url) {
        if (null == context || null == url) {
            return;
        }
        String browserPackage = getDefaultBrowserPackageName();

        if (TextUtils.isEmpty(browserPackage)) {
            return;
        }

        try {
            Uri pageUri = Uri.parse(url);
            Intent intent = new Intent(Strings.lookup("", ""), pageUri);
            // setPackage limits resolution to that browser, and clearing the component lets the
            // system choose the activity inside it. A failed start is caught and printed.
            intent.setPackage(browserPackage);
            intent.addCategory(Strings.lookup("", ""));
            intent.setComponent(null);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isCanvasOversized(Canvas canvas) {
        // Either dimension alone is enough: a 1200×800 canvas on a 1080×2340 screen is oversized
        // because of its width.
        return canvas.getWidth() > getScreenSize().getWidth() || canvas.getHeight() > getScreenSize().getHeight();
    }

    private static void showToast(String message) {
        // Uses the Application context and the short duration, so the toast is not tied to any
        // Activity.
        Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
    }

	public static void doNothing(String text) {
    }

    /**
     * 在主线程中运行
     */
    public static void runOnMainThread(Runnable runnable) {
        // Delegates to MainThreadRunner, which decides whether to run now or post.
        MainThreadRunner.runOnMainThread(runnable);
    }

    private static void moveAppToBack() {
        // Uses the bottom activity on PageStack; moveTaskToBack(true) moves its whole task behind
        // others even if it is not the task root.
        Activity activity = PageStack.getInstance().getBottomActivity();
        activity.moveTaskToBack(true);
    }

    public static void moveAppToBackAsync() {
        // Runs the move on a BackgroundRunner task rather than on the caller's thread.
        runInBackground(() -> moveAppToBack());
    }

    public static void logMessage(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * The pattern comes from Strings.lookup and is compiled on each call; matches() needs the
     * whole text to fit it.
     */
    public static boolean isValidUrl(String text) {
        if (null == text) {
            return false;
        }

        Pattern httpUrl = Pattern.compile(Strings.lookup("", ""));
        Matcher isHttpUrl = httpUrl.matcher(text);

        return isHttpUrl.matches();
    }

    private static void exitProcess() {
        System.exit(0);
    }

    /**
     * getIdentifier returns 0 for an unknown name, and getDimensionPixelSize(0) throws
     * NotFoundException, so a missing resource gives 0.
     */
    private static int getDimenPixelSize(String name) {
        Resources resources = getResources();
        if (null == resources) {
            return 0;
        }

        try {
            int resId = resources.getIdentifier(name, Strings.lookup("", ""), Strings.lookup("", ""));
            return resources.getDimensionPixelSize(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Scans the full installed-package list for an exact name match; any exception is printed and
     * counts as not installed.
     */
    public static boolean isPackageInstalled(String packageName) {
        final int GET_INSTALLED_APPS = 0;
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            PackageManager pkgMgr = AppUtils.getPackageManager();
            if (pkgMgr == null) {
                return false;
            }

            List<PackageInfo> pkgList = pkgMgr.getInstalledPackages(GET_INSTALLED_APPS);
            if (null != pkgList && pkgList.size() > 0) {
                for (PackageInfo p : pkgList) {
                    if (packageName.equals(p.packageName)) {
                        return true;
                    }
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void postOnMainThread(Runnable runnable, long delay) {
        // Uses MainThreadRunner's delayed runOnMainThread overload, unlike runOnMainThreadDelayed,
        // which calls postDelayed.
        MainThreadRunner.runOnMainThread(runnable, delay);
    }
	
	/**
	 * substring(1) on an empty string always throws StringIndexOutOfBoundsException. The catch
	 * turns that exception's stack into newline-prefixed entries whose top frames are inside
	 * String, followed by this method and its callers.
	 */
	public static List<String> getCurrentStackTrace() {
        List<String> traceList = new ArrayList<>();

        try {
            // 故意抛出异常以获取当前堆栈
            Object object = "";
            object.toString().substring(1);
        } catch (Exception e) {
            traceList = getStackTraceList(e);
        }

        return traceList;
    }

    public static void exitProcessDelayed(long ms) {
        // The process exits with status 0 once the delayed task runs on the main thread.
        runOnMainThreadDelayed(() -> {
            exitProcess();

        }, ms);
    }

    /**
     * Returns the view's rectangle in window coordinates: location (40,100) with size 200×50 gives
     * left 40, top 100, right 240, bottom 150. A null view gives an empty Rect.
     */
    public static Rect getViewBounds(View view) {
        Rect bounds = new Rect();
        if (view == null) {
            return bounds;
        }

        try {
            view.getLocationInWindow(locationInWindow);

            bounds.left = locationInWindow[0];
            bounds.right = bounds.left + view.getWidth();

            bounds.top = locationInWindow[1];
            bounds.bottom = bounds.top + view.getHeight();
        }catch(Exception e) {
            e.printStackTrace();
        }

        return bounds;
    }

    public static boolean matchesValue(String text, String pattern) {
        // Delegates the comparison to AppConfig.matches.
        return AppConfig.matches(text, pattern);
    }

	/**
	 * A looked-up prefix joined to this app's package name; the name is null before an Application
	 * is available.
	 */
	public static String getPackageIdentifier() { return Strings.lookup("", "") + getPackageName(); }

    /**
     * Defaults checkStack to true for BackgroundRunner.execute.
     */
    public static void runInBackground(Runnable runnable) { BackgroundRunner.getInstance().execute(runnable, true); }

    public static void runInBackground(Runnable runnable, boolean checkStack) { BackgroundRunner.getInstance().execute(runnable, checkStack); }

    /**
     * Not forced, so nothing is written while AppConfig.enabled is off.
     */
    public static void logDebug(String text) { logLong(text, false); }
	
    public static String getAdvertisingId() {
        // The cache receives the Application, which may be null if none was found.
        return AdvertisingIdCache.getInstance().getId(getApplication());
    }

    /**
     * density is read once from the system display metrics when the class loads. Adding 0.5 rounds
     * non-negative values to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dpToPx(float dp) { return (int) (dp * density + 0.5f); }
	
	/**
	 * Scales a positive value by powers of ten until it lies in [1e12, 1e13]. 1_700_000_000 is
	 * multiplied three times to 1_700_000_000_000, and 1_700_000_000_000_000 is divided three
	 * times to the same value. Zero or negative input gives 0.
	 */
	public static long normalizeTimestamp(long timestamp) {
        if (timestamp <= 0) {
            return 0;
        }

        final long MAX_TIMESTAMP = 10_000_000_000_000L;
        final long MIN_TIMESTAMP = 1_000_000_000_000L;

        while (timestamp > MAX_TIMESTAMP || timestamp < MIN_TIMESTAMP) {
            if (timestamp > MAX_TIMESTAMP) {
                timestamp /= 10;
            } else {
                timestamp *= 10;
            }
        }

        return timestamp;
    }

    public static int getStatusBarHeight() {
        // The resource name comes from Strings.lookup, and the result is 0 if it is not defined.
        return getDimenPixelSize(Strings.lookup("", ""));
    }

    public static int getNavigationBarHeight() {
        // The resource name comes from Strings.lookup, and a missing resource gives 0 through
        // getDimenPixelSize.
        return getDimenPixelSize(Strings.lookup("", ""));
    }
}
