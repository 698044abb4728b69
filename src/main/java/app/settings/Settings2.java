package app.settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import app.api.ApiClient;
import app.download4.DownloadStore;
import app.dispatch.Dispatcher;
import app.log.AppUtils;
import app.log.PrefsStore;
import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.sdk.SdkInitializer;
import app.web.BaseTask;
import ui.settings.ExtraSettings;
import ui.settings.ListSettings;

/**
 * The app's settings from the server's settings call, kept in preferences between runs.
 * Request state: 0 idle, 1 loading, 2 failed, 3 loaded; listeners hear each change.
 */
public class Settings2 {

    public interface Listener {
        void onRequestResult(int state);
    }

    /** A listener that also hears when the app's exit is asked */
    public interface AppExitListener extends Listener {
        void onAppExit();
    }

    /** Hears each refresh of the settings as it starts */
    public interface Refreshable {
        void onRefresh();
    }

    public static class AdjustSettings extends JsonModel {
        protected JsonProperty<String> appToken;

        @Override
        protected void initFields() {
            setField("appToken", appToken = new JsonProperty<>(""));
        }

        public String getAppToken() {
            String token = appToken.getValue();
            return token == null || token.isEmpty() ? null : token;
        }
    }

    public static class Config extends JsonModel {
        protected JsonProperty<Boolean> enabled;
        protected JsonProperty<Boolean> visible;
        protected JsonProperty<Boolean> hidden;
        protected JsonProperty<Boolean> bannerEnabled;
        protected JsonProperty<JSONObject> pages;

        @Override
        protected void initFields() {
            setField("enabled", enabled = new JsonProperty<>(false));
            setField("visible", visible = new JsonProperty<>(false));
            setField("hidden", hidden = new JsonProperty<>(false));
            setField("bannerEnabled", bannerEnabled = new JsonProperty<>(false));
            setField("pages", pages = new JsonProperty<>(new JSONObject()));
        }

        /** Whether the earn list and its tabs leave out the expired task groups */
        public boolean isHidden() {
            return hidden.getValue();
        }

        public boolean isBannerEnabled() {
            return bannerEnabled.getValue();
        }

        /** The address of the web tab page of a style, "" when the settings name none */
        public String getPageUrl(int style) {
            return pages.getValue().optString(String.valueOf(style), "");
        }

        public boolean isEnabled() {
            return enabled.getValue();
        }

        public boolean isVisible() {
            return visible.getValue();
        }
    }

    public static class Session extends JsonModel {
        protected JsonProperty<String> sessionId;

        @Override
        protected void initFields() {
            setField("sessionId", sessionId = new JsonProperty<>(""));
        }

        public String getSessionId() {
            return sessionId.getValue();
        }
    }

    public static class Credentials extends JsonModel {
        protected JsonProperty<String> token;
        protected JsonProperty<String> appId;
        protected JsonProperty<String> appKey;
        protected List<JsonProperty<String>> placementIds;

        @Override
        protected void initFields() {
            setField("token", token = new JsonProperty<>(""));
            setField("appId", appId = new JsonProperty<>(""));
            setField("appKey", appKey = new JsonProperty<>(""));
            setField("placementIds", placementIds = new ArrayList<>());
        }

        @Override
        protected JsonProperty createItem(Object collection) {
            if (collection == placementIds) {
                return new JsonProperty<>("");
            }
            return super.createItem(collection);
        }

        public String getToken() {
            return token.getValue();
        }

        public String getAppId() {
            return appId.getValue();
        }

        public String getAppKey() {
            return appKey.getValue();
        }

        public List<String> getPlacementIds() {
            List<String> ids = new ArrayList<>();
            for (JsonProperty<String> id : placementIds) {
                ids.add(id.getValue());
            }
            return ids;
        }
    }

    public static class AdConfig extends JsonModel {
        protected JsonProperty<String> sdkKey;

        @Override
        protected void initFields() {
            setField("sdkKey", sdkKey = new JsonProperty<>(""));
        }

        public String getSdkKey() {
            return sdkKey.getValue();
        }
    }

    static class Data extends JsonModel {
        AdjustSettings adjust;
        Config config;
        Session session;
        Credentials credentials;
        AdConfig ads;
        ListSettings list;
        List<ExtraSettings> mediaGroups;

        @Override
        protected void initFields() {
            setField("adjust", adjust = new AdjustSettings());
            setField("config", config = new Config());
            setField("session", session = new Session());
            setField("credentials", credentials = new Credentials());
            setField("ads", ads = new AdConfig());
            setField("list", list = new ListSettings());
            setField("mediaGroups", mediaGroups = new ArrayList<>());
        }

        @Override
        protected JsonProperty createItem(Object collection) {
            return collection == mediaGroups ? new ExtraSettings() : null;
        }
    }

    private static final String CACHE_KEY = "settings2";
    private static Settings2 instance;

    private final Set<Listener> listeners = new HashSet<>();
    private final Set<Refreshable> refreshables = new HashSet<>();
    private Data data = new Data();
    private int state = 0;

    public static Settings2 getInstance() {
        if (instance == null) {
            synchronized (Settings2.class) {
                if (instance == null) {
                    instance = new Settings2();
                    instance.refresh();
                }
            }
        }
        return instance;
    }

    private Settings2() {
        String cached = PrefsStore.getInstance().getString(CACHE_KEY);
        if (cached != null && !cached.isEmpty()) {
            data.fromJson(cached);
            state = 3;
        }
    }

    public void addListener(Listener listener) {
        if (listener == null) {
            return;
        }
        int current;
        synchronized (this) {
            if (!listeners.add(listener)) {
                return;
            }
            current = state;
        }
        listener.onRequestResult(current);
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void refresh() {
        Set<Refreshable> toNotify;
        synchronized (this) {
            if (state == 1) {
                return;
            }
            toNotify = new HashSet<>(refreshables);
        }
        for (Refreshable refreshable : toNotify) {
            refreshable.onRefresh();
        }
        boolean hadData = getState() == 3;
        setState(1);
        ApiClient.getInstance().fetchSettings(new ApiClient.Callback() {
            @Override
            public void onResult(int code, Object result, String message) {
                if (!(result instanceof JSONObject)) {
                    setState(hadData ? 3 : 2);
                    return;
                }
                Data loaded = new Data();
                loaded.fromJsonObject((JSONObject) result);
                synchronized (Settings2.this) {
                    data = loaded;
                }
                PrefsStore.getInstance().putString(CACHE_KEY, result.toString());
                setState(3);
            }

            @Override
            public void onFailure(String message) {
                AppUtils.logDebug("settings " + message);
                setState(hadData ? 3 : 2);
            }
        });
    }

    public synchronized void addRefreshable(Refreshable refreshable) {
        if (refreshable != null) {
            refreshables.add(refreshable);
        }
    }

    /**
     * Opens the web tab page of the style in the panel, and again once refreshed settings are ready
     * while the panel has failed; hands back what sends it messages
     */
    public Dispatcher createDispatcher(BaseTask panel, int style) {
        addListener(state -> {
            if (state == 3 && panel.getState() == BaseTask.STATE_FAILED) {
                AppUtils.runOnMainThread(() -> panel.open(getConfig().getPageUrl(style)));
            }
        });
        panel.open(getConfig().getPageUrl(style));
        return new Dispatcher(panel);
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized AdjustSettings getAdjustSettings() {
        return data.adjust;
    }

    public synchronized Config getConfig() {
        return data.config;
    }

    public synchronized Session getSession() {
        return data.session;
    }

    public synchronized Credentials getCredentials() {
        return data.credentials;
    }

    public synchronized AdConfig getAdConfig() {
        return data.ads;
    }

    public synchronized ListSettings getListSettings() {
        return data.list;
    }

    /** Each channel's settings, by the channel's key */
    public synchronized Map<Integer, ExtraSettings> getMediaGroups() {
        Map<Integer, ExtraSettings> groups = new HashMap<>();
        for (ExtraSettings settings : data.mediaGroups) {
            groups.put(settings.getKey(), settings);
        }
        return groups;
    }

    /** The channels' values from the SDK's init data */
    public DownloadStore getDownloadStore() {
        return new DownloadStore(SdkInitializer.readInitData());
    }

    private void setState(int newState) {
        Set<Listener> toNotify;
        synchronized (this) {
            if (state == newState && newState != 3) {
                return;
            }
            state = newState;
            toNotify = new HashSet<>(listeners);
        }
        for (Listener listener : toNotify) {
            listener.onRequestResult(newState);
        }
    }
}
