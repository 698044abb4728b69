/*
 * Drives app startup as a listener of a BootStateMachine. start() fires event 1, and each new
 * state passed to onSizeChanged runs that state's work. That work reports the next event either
 * directly or from a callback wired in registerCallbacks. Entering state 1 creates and resets the
 * app's singletons and registers those callbacks before firing event 2, so later transitions come
 * from ad, login, config, referrer, activity and network listeners. State 9 starts the AppLovin
 * SDK. After every transition, the new state and event are posted through AppUtils.runOnMainThread
 * to a ChangeListener set guarded by a read-write lock.
 */
package app.startup2;

import android.text.TextUtils;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.norrotor.play.root.core.used.TaskListBinder;
import com.norrotor.play.root.core.used.UsageService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.AppUtils;

import app.config3.AppConfig;

import app.collector.SizeListener;

import app.util2.StopwatchRegistry;
import app.util2.NotificationRouter;
import app.util2.EventHub;
import app.util2.LooperGuard;
import app.util2.NotificationChannels;

import app.api.ActionRegistry;
import app.api.Analytics;

import app.push.manager.PushManager;

import dialogqueue.DialogManager;

import session.SessionManager;

import app.channel.EventBus;
import app.channel.ApkCommentReader;
import app.channel.ExternalCacheManager;

import app.strings.Strings;

import app.referrer.client.InstallReferrerManager;

import app.dialog.UpdateDialog;

import app.lifecycle.PageStack;
import app.lifecycle.SettingsStore;
import app.lifecycle.ActivityTracker;
import app.lifecycle.TaskCache;
import app.lifecycle.InstalledAppsCache;
import lifecycle.UpdateChecker;

import app.config7.ConfigLoader;

import bootstate.ChangeListener;
import bootstate.GroupNames;
import bootstate.KeyNames;

import app.component.registry.ComponentRegistry;

import store.ConfigStore;

import api.session.Session;

import app.ui.tab.TabManager;

import ads.AdSettings;

import login.LoginManager;

import tasks.TaskLoader;

import app.referrer.ReferrerManager;

import app.task.TaskManager;

import app.media.group.MediaGroup;

import channelstate.ChannelState;

import app.analytics.AdjustTracker;

import network.ConnectionMonitor;

import app.api.ApiClient;

import app.config2.ConfigManager;

import codec.registry.StreamHandlerRegistry;

import app.receiver.facade.ReceiverFacade;

import app.stats.dispatch.StatsManager;

import app.router.MessageRouter;

import tracker.SessionTracker;

import connectivity.NetworkService;

import app.data.DataCache;

import app.ui.PopupManager;

import app.config3.TypeRegistry;

import listeners.DefaultTabListener;

import app.download.DownloadManager;

import app.events.EventRegistry;

import settings.ConfigItem;

/**
 * Implements SizeListener so the state machine calls onSizeChanged with previous state, new state
 * and event on every transition.
 */
public class AppInitializer implements SizeListener {
    /**
     * Guards listeners: addListener and removeListener take the write lock, and notifyListeners
     * takes the read lock only long enough to copy the set.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    private HashSet<ChangeListener> listeners = new HashSet<>();
    /**
     * Created in the constructor, which registers this object as its listener before any event can
     * be reported.
     */
    private BootStateMachine stateMachine;

    public AppInitializer() {
        stateMachine = new BootStateMachine();
        stateMachine.addListener(this);
    }

    /**
     * InstallReferrerManager monitor callback. Stage 2 sends an analytics event whose single value
     * is an elapsed time from StopwatchRegistry as a string, and stages 2 and 3 both push every
     * referrer to TaskListBinder.
     */
    private void reportStage(int i) {
        if (i == 2) {
            Analytics.track(Strings.lookup("", ""), Strings.lookup("", ""), new HashMap<String, String>() {
                {
                    put(Strings.lookup("", ""), "" + StopwatchRegistry.elapsedFor(Strings.lookup("", "")));
                }
            });
        }
        if (i == 2 || i == 3) {
            TaskListBinder.getInstance().dispatchTasks(InstallReferrerManager.getInstance().getAllReferrers());
        }
    }

    private void initSdks() {
        PopupManager.getInstance();
        PushManager.getInstance();
        DownloadManager.getInstance();
        // The reduce ORs every registered type into one mask, so types 1, 2 and 8 give 11; with no
        // types the identity 0 is passed.
        PopupManager.getInstance().enqueueRequest(new DefaultTabListener(), TypeRegistry.types.stream().reduce(0, (a, b) -> a | b));
        TaskCache.getInstance();
    }

    private void fetchAdvertisingId() {
        final String advertisingId = AppUtils.getAdvertisingId();
        logMessage(Strings.lookup("", "") + advertisingId);
        // Both branches send a detailed event of the same shape, but only a non-empty id is stored
        // in AppConfig.prefixedTag, so an empty result leaves the previous tag in place.
        if (!TextUtils.isEmpty(advertisingId)) {
            Analytics.trackDetailed(Strings.lookup("", ""), Strings.lookup("", ""), null, new HashMap<String, String>() {
                {
                    put(Strings.lookup("", ""), advertisingId);
                }
            });
            AppConfig.prefixedTag = advertisingId;
        } else {
            Analytics.trackDetailed(Strings.lookup("", ""), Strings.lookup("", ""), null, new HashMap<String, String>() {
                {
                    put(Strings.lookup("", ""), advertisingId);
                }
            });
        }
    }

    private void handleConsentState() {
        // A valid stored setting fires event 5 at once (state 3 to 5); otherwise SessionManager
        // starts and the machine stays in state 3 until onAgeGateChanged reports event 4 or 5.
        if (SettingsStore.getInstance().isValueValid()) {
            stateMachine.reportDefault(5);
        } else {
            SessionManager.getInstance().start();
        }
    }

    private void onSdkStatus(int i) {
        logMessage(Strings.lookup("", "") + ConfigLoader.StatusNames.labelFor(i));
        // Status 3 fires event 9 (state 7 to 9) and reloads the remote config, status 2 fires
        // event 8 (7 to 8), and any other status is only logged.
        if (i == 3) {
            stateMachine.reportDefault(9);
            postRemoteConfigLoad();
        } else if (i == 2) {
            stateMachine.reportDefault(8);
        }
    }

    private void onPhaseChanged(int i, int i1) {
        logMessage(Strings.lookup("", "")
                + (String) Session.Flags.flagNames.get(i) + " " + i);
        // Only phase 2 acts: it fires event 10 (state 9 to 11), then reloads ad settings,
        // referrers, tasks, config, message configs and notices and starts the update check.
        if (i == 2) {
            stateMachine.reportDefault(10);
            AdSettings.getInstance().apply();
            AppUtils.logDebug(Strings.lookup("", ""));
            InstallReferrerManager.getInstance().reset();
            TaskLoader.getInstance().load();
            ConfigLoader.getInstance().load();
            registerStartupCallback();
            EventBus.getInstance().loadMessageConfigs();
            TaskCache.getInstance().clear();
            PushManager.getInstance().fetchNotices();
            PushManager.getInstance().fetchPendingNotices();
        }
    }

    /**
     * Called once from initAllComponents. It turns activity, tab, action, ad, login, config and
     * referrer callbacks into the event reports and reloads handled by the methods below.
     */
    private void registerCallbacks() {
        AppInitializer appInitializer = this;
        ActivityTracker.getInstance().addCountListener(i -> appInitializer.onPauseAdsInternal(i));
        TabManager.getInstance().addListener(Strings.lookup("", ""), (s, i) -> onNamedEvent(s, i));
        ActionRegistry.getInstance().addListener(i -> appInitializer.onNetworkStatus(i));
        AdSettings.getInstance().addListener(i -> appInitializer.onSdkStatus(i));
        AdSettings.getInstance().addStateListener(i -> appInitializer.onReadyCheck(i));
        LoginManager.getInstance().addListener((i, i1) -> onSessionEvent(i, i1));
        LoginManager.getInstance().addListener((i, i1) -> appInitializer.onLoadResult(i, i1));
        ConfigStore.getInstance().addListener((i, i1) -> appInitializer.onPhaseChanged(i, i1));
        InstallReferrerManager.getInstance().registerObserver((i, list) -> onBatchReady(i, list));
        InstallReferrerManager.getInstance().registerMonitor(i -> appInitializer.reportStage(i));
    }

    private static void onSessionEvent(int i, int i1) {
        // Refreshes ConfigStore only for event codes 2 or 3 whose second value is not 3 while
        // component 1 is ready; for example, (2, 1) with the component ready refreshes, and (2, 3)
        // does not.
        if ((i == 2 || i == 3) && i1 != 3 && ComponentRegistry.getInstance().isReady(1)) {
            ConfigStore.getInstance().refresh();
        }
    }

    private void notifyListeners(int i, int i1) {
        this.lock.readLock().lock();
        // Iterating a copy outside the lock means a listener that calls addListener or
        // removeListener from onChange neither waits on the write lock nor changes the set being
        // iterated.
        HashSet<ChangeListener> hashSet = new HashSet<>(this.listeners);
        this.lock.readLock().unlock();
        for (ChangeListener listener : hashSet) {
            listener.onChange(i, i1);
        }
    }

    private static void onNamedEvent(String str, int i) {
        // Reacts only to the one named tab key with value 2, re-dispatching all referrers like
        // reportStage does.
        if (Strings.lookup("", "").equals(str) && i == 2) {
            TaskListBinder.getInstance().dispatchTasks(InstallReferrerManager.getInstance().getAllReferrers());
        }
    }

    private static void onBatchReady(int i, List list) {
        // Codes 4 and 5 report all referrers, 6 resets TaskManager, and 2 with a non-null list
        // dispatches cached entries; any other code does nothing.
        if (i == 4 || i == 5) {
            ReferrerManager.getInstance().reportAll();
        }
        if (i == 6) {
            TaskManager.getInstance().reset();
        } else if (i == 2 && list != null) {
            Map map = new HashMap<>();
            // Maps are merged in list order, so a later group overwrites an earlier one's entry
            // with the same key and only one value per key is dispatched.
            for (MediaGroup group : (List<MediaGroup>) list) {
                map.putAll(group.buildCacheMap());
            }
            TaskListBinder.getInstance().dispatchTasks(map.values());
        }
    }

    private void onLoadResult(int i, int i1) {
        // Result 2 fires event 10 (state 9 to 11) and -1 fires event 11 (state 9 to 10); other
        // results are ignored.
        if (i == 2) {
            stateMachine.reportDefault(10);
        } else if (i == -1) {
            stateMachine.reportDefault(11);
        }
    }

    private void advanceInit() {
        // Component 1 state 0 registers a callback that reruns this method through
        // onTrackingReady. State 3 starts SessionManager, and state 2 fires event 7 (state 5 to
        // 7). Any other value waits until event 12 re-enters state 5 and calls this again.
        int state = ComponentRegistry.getInstance().getState(1);
        if (state == 0) {
            AppInitializer appInitializer = this;
            ComponentRegistry.getInstance().setCallback(1, (i1, i2) -> appInitializer.onTrackingReady(i1, i2));
        } else if (state == 3) {
            SessionManager.getInstance().start();
        } else if (state == 2) {
            stateMachine.reportDefault(7);
        }
    }

    private static void loadRemoteConfig() {
        // The APK comment is read as JSON. A non-empty value for the looked-up field becomes
        // AppConfig.fallbackId and enables ChannelState. Malformed JSON only prints its stack
        // trace, leaving both untouched. The final log runs in every case.
        String readDefaultComment = ApkCommentReader.readDefaultComment(AppUtils.getApplication());
        if (!TextUtils.isEmpty(readDefaultComment)) {
            try {
                String optString = new JSONObject(readDefaultComment).optString(Strings.lookup("", ""));
                if (!TextUtils.isEmpty(optString)) {
                    AppConfig.fallbackId = optString;
                    ChannelState.getInstance().setEnabled(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AppUtils.logLong(Strings.lookup("", "") + AppConfig.fallbackId, true);
    }

    /**
     * Runs on entering state 1 and must finish before state 2, since it ends by reporting event 2.
     */
    private void initAllComponents() {
        AdjustTracker.getInstance().subscribeConfig();
        ConnectionMonitor.getInstance().start();
        ApiClient.getInstance();
        ConfigManager.getInstance().reset();
        StreamHandlerRegistry.getInstance();
        // Disabling ChannelState here means it ends up enabled only if loadRemoteConfig, posted
        // near the end, finds an id in the APK comment.
        ChannelState.getInstance().setEnabled(false);
        ReceiverFacade.getInstance().reset();
        LooperGuard.getInstance().ensureLooperRunning();
        StatsManager.getInstance();
        InstalledAppsCache.getInstance().refreshAsync();
        StopwatchRegistry.getInstance();
        EventHub.getInstance();
        PageStack.getInstance();
        NotificationRouter.getInstance();
        MessageRouter.getInstance();
        SessionTracker.getInstance();
        DialogManager.getInstance();
        SessionManager.getInstance();
        LoginManager.getInstance().start();
        ConfigStore.getInstance().loadConfig();
        NetworkService.getInstance().start();
        DataCache.getInstance().clear();
        initSdks();
        reportSdkEvents();
        TabManager.getInstance().reset();
        fetchAdvertisingId();
        NotificationChannels.createDefaultChannel();
        ExternalCacheManager.getInstance().init();
        UsageService.getInstance().connectToService();
        AppUtils.logDebug(Strings.lookup("", ""));
        InstallReferrerManager.getInstance().reset();
        EventRegistry.getInstance().flush();
        // Callbacks are registered before event 2 so the listeners that report later events exist
        // once the machine leaves state 1.
        registerCallbacks();
        postRemoteConfigLoad();
        stateMachine.reportDefault(2);
    }

    private void onReadyCheck(int i) {
        // Fires event 9 only when the state code is 1, the ad mode is 3 and component 1 is ready;
        // the table accepts event 9 only from states 7 and 10.
        int mode = AdSettings.getInstance().getMode();
        if (i == 1 && mode == 3 && ComponentRegistry.getInstance().isReady(1)) {
            stateMachine.reportDefault(9);
        }
    }

    private void reportSdkEvents() {
        // Starts three named timers before SDK setup continues; reportStage later reads an elapsed
        // time from this registry.
        StopwatchRegistry.getInstance().beginTiming(Strings.lookup("", ""));
        StopwatchRegistry.getInstance().beginTiming(Strings.lookup("", ""));
        StopwatchRegistry.getInstance().beginTiming(Strings.lookup("", ""));
    }

    private void registerStartupCallback() {
        // The listener is set before check(false) runs, so its result reaches onUpdateResult.
        UpdateChecker.getInstance().setListener((i, info) -> onUpdateResult(i, info));
        UpdateChecker.getInstance().check(false);
    }

    private void onPauseAdsInternal(int i) {
        // Only pause transitions from ActivityTracker count; they fire event 12 through
        // onPauseAds.
        if (i == ActivityTracker.STATE_PAUSE) {
            onPauseAds();
        }
    }

    // i: previous state, i1: new state, i2: event
    @Override
    public void onSizeChanged(int i, int i1, int i2) {
        String s = Strings.lookup("", "");
        Map map = GroupNames.groupNames;
        logMessage(s + (String) map.get(i) + Strings.lookup("", "") + (String) map.get(i1)
                + Strings.lookup("", "") + (String) KeyNames.keyNames.get(i2));
        // States 1, 2, 3, 5, 7 and 9 do work here; states 4, 6, 8, 10 and 11 wait for an outside
        // callback and only reach dispatchChange.
        if (i1 == 1) {
            initAllComponents();
        } else if (i1 == 2) {
            stateMachine.reportDefault(3);
        } else if (i1 == 3) {
            handleConsentState();
        } else if (i1 != 4) {
            if (i1 == 5) {
                advanceInit();
            } else if (i1 != 6) {
                if (i1 == 7) {
                    // Ad mode 3 moves straight to state 9; otherwise requestUpdate is called, and
                    // onSdkStatus later reports event 9 or 8.
                    if (AdSettings.getInstance().getMode() == 3) {
                        stateMachine.reportDefault(9);
                    } else {
                        AdSettings.getInstance().requestUpdate();
                    }
                } else if (i1 != 8 && i1 == 9) {
                    // Clears the login status, then initializes AppLovin with the SDK key from the
                    // AdSettings config; the completion callback does nothing.
                    LoginManager.getInstance().setStatus(0);
                    AppLovinSdkInitializationConfiguration configuration = AppLovinSdkInitializationConfiguration.builder(AdSettings.getInstance()
                            .getConfig().getSdkKey(), AppUtils.getApplication())
                            .setMediationProvider(Strings.lookup("", "")).build();
                    AppLovinSdk.getInstance(AppUtils.getApplication())
                            .initialize(configuration, configuration1 -> onAppLovinInitialized(configuration1));
                }
            }
        }
        // Runs for every new state, so listeners see each transition, including the waiting
        // states.
        dispatchChange(i1, i2);
    }

    /**
     * Null and duplicate listeners are ignored, and a duplicate gets no second callback. A new
     * listener is called at once on the caller's thread, outside the lock, with the current state
     * and key.
     */
    public void addListener(ChangeListener listener) {
        if (listener == null) {
            return;
        }
        lock.writeLock().lock();
        if (listeners.contains(listener)) {
            lock.writeLock().unlock();
            return;
        }
        listeners.add(listener);
        lock.writeLock().unlock();
        listener.onChange(stateMachine.getCurrentGroup(), stateMachine.getCurrentKey());
    }

    /**
     * Removing an absent listener changes nothing; a notification whose copy was taken before
     * removal can still reach it.
     */
    public void removeListener(ChangeListener listener) {
        lock.writeLock().lock();
        listeners.remove(listener);
        lock.writeLock().unlock();
    }

    private static void onUpdateResult(int i, ConfigItem info) {
        // Only result 1 shows the update dialog, built from the returned ConfigItem.
        if (i != 1) {
            return;
        }
        DialogManager.show(DialogManager.TYPE_UPDATE, new UpdateDialog.UpdateParams(info), null);
    }

    private static void onAppLovinInitialized(AppLovinSdkConfiguration configuration) {}

    /**
     * Posts through AppUtils.runOnMainThread, so listeners get each new state and event in that
     * posting path rather than on the thread that reported the event.
     */
    private void dispatchChange(int i, int i1) {
        AppInitializer appInitializer = this;
        AppUtils.runOnMainThread(() -> appInitializer.notifyListeners(i, i1));
    }

    /**
     * Both arguments are unused; the callback only makes advanceInit re-read component 1's state.
     */
    private void onTrackingReady(int i, int i1) {
        advanceInit();
    }

    private void logMessage(String str) {
        AppUtils.logDebug(Strings.lookup("", "") + str);
    }

    /**
     * Called from initAllComponents and from onSdkStatus with status 3, so the APK comment can be
     * read more than once.
     */
    private void postRemoteConfigLoad() {
        AppUtils.runOnMainThread(() -> loadRemoteConfig());
    }

    private void onNetworkStatus(int i) {
        // Status 1 fires event 12, which steps back to redo pending work: state 4 to 3, 5 to 5, 6
        // to 5, 8 to 7, or 10 to 9.
        if (i == 1) {
            stateMachine.reportDefault(12);
        }
    }

    /**
     * Event 1 moves state 0 to 1, which runs initAllComponents.
     */
    public void start() {
        stateMachine.reportDefault(1);
    }

    public void onConsentChanged(boolean z) {
        // True fires event 7 (state 5, 6 or 8 to 7); false fires event 6 (state 5 to 6).
        stateMachine.reportDefault(z ? 7 : 6);
    }

    public void onAgeGateChanged(boolean z) {
        // True fires event 5 (state 3 or 6 to 5); false fires event 4 (state 3 to 4).
        stateMachine.reportDefault(z ? 5 : 4);
    }

    public void onPauseAds() {
        // Same event 12 as onNetworkStatus with status 1.
        stateMachine.reportDefault(12);
    }

    public int getCurrentState() {
        // Returns the state number, for example 9 while AppLovin is being initialized.
        return stateMachine.getCurrentGroup();
    }
}
