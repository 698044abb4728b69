/*
 * Holds one SdkManager that maps service ids to classes, registers them in a ServiceRegistry on
 * first use, and routes facade calls to the matching plugin. Init comes first: under the shared
 * lock it hands the login callback to the module registry, wires every registered plugin to the
 * MessageBus dispatcher, then starts the core module. The core's result triggers a message
 * notification and the caller's callback, and on success a reset of all plugins. DispatchConfig
 * later feeds each non-null part of a Callback to its own service, also under the lock.
 */
package app.messaging;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.norrotor.play.sdk.login.BTLogin;
import com.norrotor.play.sdk.pay.BTPay;
import com.norrotor.play.sdk.push.PushHandler;
import com.norrotor.play.sdk.share.BTShare;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.attribution.ChannelModule;
import app.callback.CacheCallback;
import app.core.BaseHandler;
import app.config.Callback;
import provider.ProviderConfig;
import app.config.LoginCallback;
import app.config.ModuleRegistry;
import app.core.AppConfig;
import app.core.CoreModule;
import offerwall.OfferwallConfig;
import app.plugin.BasePlugin;
import app.plugin.Plugin;
import app.log2.EventReporter;
import app.sdk.SdkInitializer;
import app.cache3.AppTracker;
import app.cache3.BridgeLog;
import app.logging.CallerInfo;
import app.logging.Logger;
import app.webbridge2.WebBridge;
import sdk.core.SdkAdapter;

public class SdkManager {

    private static final String TAG;

    static {
        TAG = "";
    }
            
    private static SdkManager instance;
    // Service ids mapped to their implementation classes; a class missing at runtime is only logged
    private Map<String, Class> services = new HashMap<String, Class>() {{

        try {
            put(StringCipher.decode(new byte[]{}, new byte[]{}), BTLogin.class);
        } catch (Throwable e) {
            Logger.logVerbose(StringCipher.decode(new byte[]{}, new byte[]{}));
        }

        try {
            put(StringCipher.decode(new byte[]{}, new byte[]{}), app.core.CoreModule.class);
        } catch (Throwable e) {
            Logger.logVerbose(StringCipher.decode(new byte[]{}, new byte[]{}));
        }

        try {
            put(StringCipher.decode(new byte[]{}, new byte[]{}), app.config.ModuleRegistry.class);
        } catch (Throwable e) {
            Logger.logVerbose(StringCipher.decode(new byte[]{}, new byte[]{}));
        }

        try {
            put(StringCipher.decode(new byte[]{}, new byte[]{}), com.norrotor.play.sdk.push.PushHandler.class);
        } catch (Throwable e) {
            Logger.logVerbose(StringCipher.decode(new byte[]{}, new byte[]{}));
        }

        try {
            put(StringCipher.decode(new byte[]{}, new byte[]{}), app.webbridge2.WebBridge.class);
        } catch (Throwable e) {
            Logger.logVerbose(StringCipher.decode(new byte[]{}, new byte[]{}));
        }

        try {
            put(StringCipher.decode(new byte[]{}, new byte[]{}), sdk.core.SdkAdapter.class);
        } catch (Throwable e) {
            Logger.logVerbose(StringCipher.decode(new byte[]{}, new byte[]{}));
        }

        try {
            put(StringCipher.decode(new byte[]{}, new byte[]{}), BTPay.class);
        } catch (Throwable e) {
            Logger.logVerbose(StringCipher.decode(new byte[]{}, new byte[]{}));
        }

        try {
            put(StringCipher.decode(new byte[]{}, new byte[]{}), BTShare.class);
        } catch (Throwable e) {
            Logger.logVerbose(StringCipher.decode(new byte[]{}, new byte[]{}));
        }

        try {
            put(StringCipher.decode(new byte[]{}, new byte[]{}), app.attribution.ChannelModule.class);
        } catch (Throwable e) {
            Logger.logVerbose(StringCipher.decode(new byte[]{}, new byte[]{}));
        }
    }};

    /**
     * Filled in the constructor from services; every later lookup and presence check goes through
     * it.
     */
    private ServiceRegistry registry;
    /**
     * Serializes the bodies of init and dispatchConfig; notifyActivity, getService and hasService
     * run without it.
     */
    private Object lock = new Object();

    /**
     * Registers every entry of services, then gives the core module the application context when
     * both the module and the tracked Application exist, so the core holds a context as soon as
     * the manager is built.
     */
    private SdkManager() {
        registry = new ServiceRegistry();
        for (Map.Entry<String, Class> e : services.entrySet()) {
            registry.register(e.getKey(), e.getValue());
        }

        CoreModule core = registry.getEventBus();
        Application application = AppTracker.getApplication();
        if (core != null && application != null) {
            core.setContext(application.getApplicationContext());
        }
    }

    /**
     * Status 0 selects one message and any other value, positive or negative, selects the other;
     * both go through notifyMessage.
     */
    private void reportLoginState(int status) {
        if (status == 0) {
            notifyMessage(StringCipher.decode(new byte[]{}, new byte[]{}));
        } else {
            notifyMessage(StringCipher.decode(new byte[]{}, new byte[]{}));
        }
    }

    private void setupPay(Activity activity, List<Object> items) {
        if (!getInstance().hasService(StringCipher.decode(new byte[]{}, new byte[]{}))) {
            return;
        }
        ((BTPay) getInstance().getService(StringCipher.decode(new byte[]{}, new byte[]{}))).setup(activity, items);
    }

    /**
     * Both a presence check and a null check guard the launch, so a missing bridge just drops the
     * request.
     */
    private void registerModule(Class module) {
        if (!getInstance().hasService(StringCipher.decode(new byte[]{}, new byte[]{}))) {
            return;
        }
        WebBridge bridge = (WebBridge) getInstance().getService(StringCipher.decode(new byte[]{}, new byte[]{}));
        if (bridge != null) {
            bridge.launchActivity(module);
        }
    }

    private void initModule(Context context, ProviderConfig config) {
        if (!getInstance().hasService(StringCipher.decode(new byte[]{}, new byte[]{}))) {
            return;
        }
        ((ChannelModule) getInstance().getService(StringCipher.decode(new byte[]{}, new byte[]{}))).initialize(context, config);
    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot each build a
     * manager and register the services twice.
     */
    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }

        return instance;
    }

    private void setPushListener(BaseHandler listener) {
        if (!getInstance().hasService(StringCipher.decode(new byte[]{}, new byte[]{}))) {
            return;
        }
        PushHandler pushHandler = (PushHandler) getInstance().getService(StringCipher.decode(new byte[]{}, new byte[]{}));
        if (pushHandler != null) {
            pushHandler.trackEvent(listener);
        }
    }

    private void initPlugins(Context context, List<OfferwallConfig> plugins) {
        if (!getInstance().hasService(StringCipher.decode(new byte[]{}, new byte[]{}))) {
            return;
        }
        ((SdkAdapter) getInstance().getService(StringCipher.decode(new byte[]{}, new byte[]{}))).initialize(context, plugins);
    }

    /**
     * Returns quietly when the channel service is not registered; otherwise clearPending runs
     * before handleMessage for every message.
     */
    private void notifyMessage(String message) {
        if (!getInstance().hasService(StringCipher.decode(new byte[]{}, new byte[]{}))) {
            return;
        }

        ChannelModule bus = (ChannelModule) getInstance().getService(StringCipher.decode(new byte[]{}, new byte[]{}));

        bus.clearPending();
        bus.handleMessage(message);
    }

    /**
     * Resets each registered plugin in the HashMap's unspecified key order. An exception from one
     * plugin is logged and reported with its service id and the caller's file and method, and the
     * loop moves on to the rest.
     */
    private void releaseServices() {
        BridgeLog.log(StringCipher.decode(new byte[]{}, new byte[]{}));
        for (String key : services.keySet()) {
            BasePlugin plugin = registry.get(key);
            if (plugin == null) {
                continue;
            }

            try {
                plugin.reset();
            } catch (Exception e) {
                Logger.logInfo(TAG, key + StringCipher.decode(new byte[]{}, new byte[]{}) + e.getLocalizedMessage());
                EventReporter.reportDetails(null, key + StringCipher.decode(new byte[]{}, new byte[]{})
                + e.getLocalizedMessage(), CallerInfo.getCallerFileName(), CallerInfo.getCallerMethodName());
            }
        }

        BridgeLog.log(StringCipher.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Runs in init before the core starts, so plugins are already registered with the bus and
     * listening to its dispatcher when start reports back. Ids with no plugin are skipped, and the
     * login callback is set only if a module registry exists.
     */
    private void applyConfig(LoginCallback callback) {
        ModuleRegistry registry = this.registry.getRegistry();
        if (registry != null) {
            registry.setLoginCallback(callback);
        }
        
        for (String key : services.keySet()) {
            BasePlugin plugin = this.registry.get(key);
            if (plugin != null) {
                MessageBus.getInstance().register(plugin);
                plugin.setListener(MessageBus.getInstance().getDispatcher());
            }
        }
    }

    /**
     * A null callback is ignored. Otherwise each non-null part goes to its service in a fixed
     * order: channel config, plugins, pay items, push listener, then module launch. A part left
     * null is skipped, so callers can fill in only what they need.
     */
    public void dispatchConfig(Activity activity, Callback callback) {
        synchronized (lock) {
            if (callback == null) {
                return;
            }

            if (callback.getConfig() != null) {
                initModule(activity, callback.getConfig());
            }

            if (callback.getPlugins() != null) {
                initPlugins(activity, callback.getPlugins());
            }
            
            if (callback.getPayItems() != null) {
                setupPay(activity, callback.getPayItems());
            }
            
            if (callback.getPushListener() != null) {
                setPushListener(callback.getPushListener());
            }

            if (callback.getModule() != null) {
                registerModule(callback.getModule());
            }
        }
    }
    
    /**
     * Plugins are wired first, then crash reporting is set up, then the core is configured and
     * started. If no core module is registered, the callback gets an error and nothing starts. The
     * callback must not be null, because every outcome calls it.
     */
    public void init(final Context context, final AppConfig config, final LoginCallback callback) {
        synchronized (lock) {
            Log.d(TAG, StringCipher.decode(new byte[]{}, new byte[]{}));
            BridgeLog.log(StringCipher.decode(new byte[]{}, new byte[]{}));

            applyConfig(callback);
            SdkInitializer.initCrashlytics(context);

            CoreModule core = registry.getEventBus();
            if (core == null) {
                callback.onError(StringCipher.decode(new byte[]{}, new byte[]{}));
                return;
            }

            core.configure(context, config);
            core.start(context, config, new CacheCallback() {
                @Override
                public void onError(final String error) {
                    Logger.logInfo(TAG, StringCipher.decode(new byte[]{}, new byte[]{}) + error);
                    BridgeLog.logAndReport(StringCipher.decode(new byte[]{}, new byte[]{}), null, null, error);
                    SdkInitializer.initialize(context);
                    notifyMessage(error);
                    callback.onError(error);
                }

                @Override
                public void onSuccess(int status) {
                    BridgeLog.log(StringCipher.decode(new byte[]{}, new byte[]{}));
                    SdkInitializer.initialize(context);

                    callback.onSuccess(status);
                    reportLoginState(status);

                    releaseServices();
                }
            });
        }
    }

    /**
     * Passes the activity to every registered plugin without taking the lock. Unlike
     * releaseServices, an exception from one plugin propagates and stops the loop.
     */
    public void notifyActivity(Activity activity) {
        for (String key : services.keySet()) {
            BasePlugin plugin = registry.get(key);
            if (plugin == null) {
                continue;
            }

            plugin.onActivity(activity);
        }
    }

    /**
     * The return type is generic and unchecked, so the caller's target type decides the cast, and
     * a wrong type fails at the caller with ClassCastException.
     */
    public <T extends Plugin> T getService(String id) {
        return registry.get(id);
    }

    /**
     * The helpers call this before getService, so an unregistered id returns early instead of
     * reaching a cast.
     */
    public boolean hasService(String id) {
        return registry.contains(id);
    }
}
