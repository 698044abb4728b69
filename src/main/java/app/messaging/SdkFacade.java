/*
 * Static entry points that forward to the SdkManager singleton, either directly or by fetching a
 * registered service by id and calling it. The service-based methods check first and, when the
 * service is not available, do nothing or return null instead of throwing.
 */
package app.messaging;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import app.config.Callback;
import app.config.LoginCallback;
import app.config.ModuleRegistry;
import app.core.AppConfig;
import app.core.CoreModule;
import app.webbridge2.WebBridge;

public final class SdkFacade {

    /**
     * Returns null, not an empty array, when the core service is not available, so callers must
     * check for null before using the result.
     */
    public static String[] queryStringList(int type) {
        CoreModule core = (CoreModule) SdkManager.getInstance().getService(StringCipher.decode(new byte[]{}, new byte[]{}));
        if (core == null) {
            return null;
        }

        return core.queryList(type);
    }

    /**
     * The presence check comes before the cast, so an unregistered web bridge makes this call a
     * silent no-op.
     */
    public static void showBanner(FrameLayout frame, String name, boolean isLandscape) {
        if (!SdkManager.getInstance().hasService(StringCipher.decode(new byte[]{}, new byte[]{}))) {
            return;
        }

        ((WebBridge) SdkManager.getInstance().getService(StringCipher.decode(new byte[]{}, new byte[]{}))).attachView(frame, name, isLandscape);
    }

    public static void setUserData(String key, String value) {
        ModuleRegistry registry = (ModuleRegistry) SdkManager.getInstance().getService(StringCipher.decode(new byte[]{}, new byte[]{}));
        if (registry != null) {
            registry.setUserData(key, value);
        }
    }

    public static void attachActivity(Activity activity) {
        SdkManager.getInstance().notifyActivity(activity);
    }
    
    public static void applyConfig(Activity activity, Callback callback) {
        SdkManager.getInstance().dispatchConfig(activity, callback);
    }
    
    public static void init(final Context context, final AppConfig config, final LoginCallback callback) {
        SdkManager.getInstance().init(context, config, callback);
    }
}
