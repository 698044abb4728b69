/*
 * Holds process-wide settings in static fields, which loadMetaData fills from the application's
 * manifest metadata. Other code reads those fields directly. resolveSessionId falls back to
 * defaultUrl, and this class assigns defaultUrl only inside loadMetaData's fallback branch. The
 * lazily created singleton serves the instance methods, which rebuild a text view of ConfigStore's
 * values on every call and resolve keys through it. matches is a standalone regular-expression
 * helper.
 */
package app.config3;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.log.AppUtils;
import app.settings.Settings2;
import app.state.AppState;
import app.strings.Strings;
import store.ConfigStore;

public class AppConfig {
    public static String configKey;
    public static String appName;
    public static String defaultKey = Strings.text("", "");
    public static String altKey = Strings.text("", "");
    public static String secondaryKey = Strings.text("", "");
    public static String expectedKey = Strings.text("", "");
    public static String fallbackKey = Strings.text("", "");
    /**
     * Bundle.getBoolean yields false for a missing key, so both flags stay off when the metadata
     * omits them.
     */
    public static boolean enabled;
    public static boolean debugEnabled;
    public static String fallbackId;
    public static String channelCode;

    public static String channel;
    public static String userAgent;
    public static String prefixedTag;
    public static boolean firstRun;

    public static String sessionToken;
    public static String appVersion;
    public static String buildType;
    public static String defaultUrl;

    public static String baseUrlKey = "baseUrl";
    public static String sessionKey = "session";
    public static String KEY_ENTRY = "entry";

    private static AppConfig instance;

    public static int homeTabId;
    public static int inviteTabId;
    public static int meTabId;

    public static void loadMetaData() {
        ApplicationInfo applicationInfo = AppUtils.getApplicationInfo();
        // Without ApplicationInfo the method returns before setting any field and before marking
        // AppState initialized.
        if (applicationInfo == null ) {
            return;
        }

        String prefix = Strings.text("", "");

        configKey = applicationInfo.metaData.getString(prefix + Strings.text("", ""));
        appName = applicationInfo.metaData.getString(prefix + Strings.text("", ""));
        enabled = applicationInfo.metaData.getBoolean(prefix + Strings.text("", ""));
        fallbackId = applicationInfo.metaData.getString(prefix + Strings.text("", ""));
        debugEnabled = applicationInfo.metaData.getBoolean(prefix + Strings.text("", ""));
        channelCode = applicationInfo.metaData.getString(Strings.text("", ""));

        channel = Strings.text("", "");
        userAgent = Strings.text("", "");

        // Only when the config key equals fallbackKey are the URL, token, version, build type and
        // three tab ids assigned; otherwise they keep their current values.
        if ( configKey.equals( fallbackKey ) ) {
            defaultUrl = Strings.text("", "");
            sessionToken = Strings.text("", "");
            appVersion = Strings.text("", "");
            buildType = Strings.text("", "");
            homeTabId = 91;
            inviteTabId = 92;
            meTabId = 93;
        }

        AppState.getInstance().setInitialized(true);
    }

    // 若 prefixedTag 含 nameKey，返回去掉该前缀长度后的部分
    public static String getPrefixedTag() {
        String nameKey = UiColors.nameKey;
        String prefix = prefixedTag;
        if ( TextUtils.isEmpty( prefix ) ) {
            return null;
        }
        if (!prefix.contains( nameKey )) {
            return null;
        }
        // The result drops as many leading characters as nameKey has: with a 3-character nameKey
        // and a 7-character prefixedTag, the last 4 characters are returned.
        int length = nameKey.length();
        String substring = prefix.substring(length);
        return substring;
    }

    // 会话 id 为空时回退到 defaultUrl
    public static String resolveSessionId() {
        String sessionId = Settings2.getInstance().getSession().getSessionId();
        // Null and empty ids are treated alike; defaultUrl can itself be null when loadMetaData
        // skipped its fallback branch.
        if ( sessionId == null ) return defaultUrl;
        if ( sessionId.isEmpty() ) return defaultUrl;
        return sessionId;
    }

    public static boolean isDefault() {
        return defaultKey.equals( appName );
    }

    public static AppConfig getInstance() {
        // The second check under the class lock keeps two threads that both passed the first check
        // from each constructing an object.
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    // The user's config values (see store.ConfigStore) as text, by key
    public Map<String, String> getSettings() {
        // A new map is built per call and null values are skipped; the rest become text through
        // String.valueOf, so Integer 5 becomes "5".
        Map<String, String> settings = new HashMap<>();
        for (Map.Entry<String, Object> entry : ConfigStore.getInstance().getValues().entrySet()) {
            if (entry.getValue() != null) {
                settings.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return settings;
    }

    // A key of the config stands for its value; anything else stands for itself
    public String resolveKey(String key) {
        // Every call rebuilds the settings map. With settings {"host"="a.b"}, resolveKey("host")
        // gives "a.b" and resolveKey("port") gives "port".
        String value = getSettings().get(key);
        return TextUtils.isEmpty(value) ? key : value;
    }

    public static boolean matches(String text, String pattern) {
        // Null text or an empty pattern gives false. Otherwise the whole text must match, so
        // ("abc", "a.c") is true and ("abcd", "a.c") is false. A malformed pattern throws
        // PatternSyntaxException.
        return text != null && !TextUtils.isEmpty(pattern) && text.matches(pattern);
    }
}
