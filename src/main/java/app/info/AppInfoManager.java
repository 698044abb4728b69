/*
 * Lazily created singleton wrapping one LanguageManager. reportAppInfo builds a locale string from
 * the resource configuration and the JVM default locale, writes it to the debug log, and then asks
 * the manager to refresh its language. Config lookups and the current LocaleConfig are passed
 * straight to that same manager.
 */
package app.info;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.locale.LocaleConfig;

import locale.translation.LanguageManager;

import app.log.AppUtils;

import app.strings.Strings;

/**
 * 应用信息管理器
 */
public class AppInfoManager {

    /**
     * Created on first call. The inner check stops a thread that waited on the lock from building
     * a second instance.
     */
    public static AppInfoManager getInstance() {
        if (null == instance) {
            synchronized (AppInfoManager.class) {
                if (null == instance) {
                    instance = new AppInfoManager();
                }
            }
        }
        return instance;
    }

    private static AppInfoManager instance;
    private LanguageManager reporter = new LanguageManager();

    public static String getLocaleInfo() {
        Resources res = AppUtils.getResources();
        // Returns an empty string, not null, when resources or configuration are missing, so
        // callers can concatenate without checks.
        if (res == null) {
            return "";
        }

        Configuration config = res.getConfiguration();
        if (config == null) {
            return "";
        }

        // Joins the configuration language, the default locale string and the configuration
        // country, with separator strings between them.
        String baseLocale = config.locale.getLanguage();
        String systemLocale = Locale.getDefault().toString();
        String localeCountry = config.locale.getCountry();

        String locale = baseLocale + Strings.get("","") + systemLocale +
                Strings.get("","") + localeCountry;

        return locale;
    }
    public void reportAppInfo() {
        String appInfo = Strings.get("","") + getLocaleInfo();

        // The report is only a debug log line, and the language refresh runs after it.
        sendReport(appInfo);

        reporter.refreshLanguage();
    }

    private void sendReport(String info) {
        AppUtils.logDebug(Strings.get("","") + info);
    }


    public Map<String, String> fetchConfig(List<String> keys) {
        return reporter.translateAll(keys);
    }

    public LocaleConfig getSession() {
        return reporter.getCurrentLanguage();
    }

    public String lookupValue(String key) {
        return reporter.translate(key);
    }


}
