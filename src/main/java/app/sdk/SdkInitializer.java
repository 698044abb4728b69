/*
 * Reads stored init data and uses its installation section to set up crash reporting, a channel
 * provider for each auth token, Facebook and Twitter credentials, and a table of offerwall configs
 * keyed by normalized status. initialize drives the whole path. Each helper returns quietly on
 * null or empty input, or when its SDK class or service is absent. The table is a shared static
 * map: loadConfigs clears and refills it, initialize hands a copy of it to an adapter service, and
 * mergeConfig later reads it to fill a caller's config with defaults for the same status.
 */
package app.sdk;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.FacebookSdk;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import installations.model.AuthToken;
import installations.model.InstallationData;
import installations.model.NamePair;
import installations.model.PropertyList;
import installations.model.ValuePair;

import app.request2.ResultPayload;

import app.messaging.SdkManager;
import app.messaging.StringCipher;

import app.attribution.ChannelModule;

import offerwall.OfferwallConfig;

import sdk.core.ConfigParser;
import sdk.core.SdkAdapter;

import provider.ProviderConfig;

import app.cache5.SettingsStore;

public class SdkInitializer {
    /**
     * A concurrent map, so mergeConfig can read while loadConfigs clears and refills it; keys are
     * only 1 to 7, 10 and 13, one config per key.
     */
    private static final Map<Integer, OfferwallConfig> configMap = new ConcurrentHashMap<>();

    private static void initTwitter(Context context, ValuePair twitterInfo) {
        if (twitterInfo == null) {
            return;
        }

        // Skip when the Twitter SDK is not on the classpath
        try {
            Twitter.class.getName();
        } catch (Throwable e) {
            return;
        }

        // The pair's name serves as the consumer key and its value as the consumer secret.
        String consumerKey = twitterInfo.getName();
        String consumerSecret = twitterInfo.getValue();
        // An empty key or secret skips setup rather than passing blank credentials.
        if (TextUtils.isEmpty(consumerKey) || TextUtils.isEmpty(consumerSecret)) {
            return;
        }
        TwitterConfig config = new TwitterConfig.Builder(context)
                .twitterAuthConfig(new TwitterAuthConfig(consumerKey, consumerSecret))
                .build();
        Twitter.initialize(config);
    }

    public static OfferwallConfig mergeConfig(@NonNull OfferwallConfig customConfig) {
        Map<Integer, OfferwallConfig> configMap = SdkInitializer.getConfigMap();
        if (configMap == null) {
            return customConfig;
        }
        // Example: a custom config with status 10 merges the entry stored under key 10, while
        // status 8 or 9 never finds one and is returned unchanged.
        OfferwallConfig defaultConfig = configMap.get(customConfig.getStatus());
        if (defaultConfig == null) {
            return customConfig;
        }
        // merge changes customConfig in place, so the caller gets back its own instance.
        customConfig.merge(defaultConfig);
        return customConfig;
    }

    private static void initFromList(Context context, List<AuthToken> tokens) {
        if (tokens == null || tokens.isEmpty()) {
            return;
        }

        // Null entries are skipped so one gap does not stop the remaining tokens.
        for (AuthToken serviceInfo : tokens) {
            if (serviceInfo == null) {
                continue;
            }
            initProvider(context, serviceInfo);
        }
    }

    private static void initFacebook(NamePair info) {
        if (info == null) {
            return;
        }

        // Skip when the Facebook SDK is not on the classpath
        try {
            FacebookSdk.class.getName();
        } catch (Throwable e) {
            return;
        }

        // Application id and client token are set independently; an empty one means that setter is
        // not called.
        if (!TextUtils.isEmpty(info.getKey())) {
            FacebookSdk.setApplicationId(info.getKey());
        }
        if (!TextUtils.isEmpty(info.getValue())) {
            FacebookSdk.setClientToken(info.getValue());
        }
    }

    private static void initProvider(Context context, AuthToken serviceInfo) {
        SdkManager sdkManager = SdkManager.getInstance();
        // Returns before reading the token when the manager lacks this service, so a missing
        // provider module is not an error.
        if (!sdkManager.hasService(
                StringCipher.decode(new byte[]{}, new byte[]{}))) {
            return;
        }

        if (serviceInfo == null || TextUtils.isEmpty(serviceInfo.getToken())) {
            return;
        }

        // Only statuses 1 to 4 map to a category; status 7, for example, yields 0 and initializes
        // nothing.
        int type = toCategory(serviceInfo.getStatus());
        if (type == 0) {
            return;
        }

        // The provider is always configured with enabled set to false here.
        ProviderConfig providerConfig = new ProviderConfig.Builder()
                .setType(type)
                .setToken(serviceInfo.getToken())
                .setEnabled(false)
                .build();

        // The cast throws ClassCastException if the service under this name is not a
        // ChannelModule.
        ChannelModule provider = (ChannelModule) sdkManager.getService(
                StringCipher.decode(new byte[]{}, new byte[]{}));
        provider.initialize(context, providerConfig);
    }

    // The SDK's init data as stored; the config dispatch reads it too (Settings2.getDownloadStore)
    public static ResultPayload readInitData() {
        SettingsStore store = SettingsStore.getInstance();

        // Deserializes the stored entry into a ResultPayload; initialize treats a null result as
        // nothing to set up.
        return store.get(
                        StringCipher.decode(new byte[]{}, new byte[]{}), ResultPayload.class);
    }

    public static void initialize(Context context) {
        ResultPayload data = readInitData();
        if (data == null || data.getNextPage() == null) {
            return;
        }

        InstallationData installationData = data.getNextPage();

        // Crash reporting comes before any provider or SDK setup; initOnce itself ignores a null
        // or invalid registration.
        CrashlyticsInitializer.initOnce(context, installationData.getRegistration());

        // The single token and the token list both go through initProvider, so a token present in
        // both initializes the provider twice.
        if (installationData.getAuthToken() != null) {
            initProvider(context, installationData.getAuthToken());
        }

        if (installationData.getTokens() != null) {
            initFromList(context, installationData.getTokens());
        }

        if (installationData.getIdentity() != null) {
            initFacebook(installationData.getIdentity());
        }

        if (installationData.getKeyPair() != null) {
            initTwitter(context, installationData.getKeyPair());
        }

        // An empty item list still reaches loadConfigs, which returns without clearing, so the
        // previous table stays in place and may still be sent below.
        if (installationData.getProperties() != null) {
            if (installationData.getProperties().getItems() != null) {
                loadConfigs(installationData.getProperties());

                // Configs go out only when the table is nonempty and the adapter service exists;
                // the list is a snapshot, so later map changes do not reach it.
                if (!configMap.isEmpty() && SdkManager.getInstance().hasService(StringCipher.decode(new byte[]{}, new byte[]{}))) {
                    List<OfferwallConfig> configs = new ArrayList<>(configMap.values());
                    SdkAdapter provider =
                            (SdkAdapter)
                                    SdkManager.getInstance()
                                            .getService(
                                                    StringCipher.decode(new byte[]{}, new byte[]{}));
                    provider.applyOptions(configs);
                }
            }
        }
    }

    private static void loadConfigs(PropertyList obj) {
        if (obj == null) {
            return;
        }

        List<PropertyList.Property> list = obj.getItems();
        if (list == null || list.isEmpty()) {
            return;
        }

        // Clearing happens only after a nonempty list is confirmed; from here the table holds only
        // entries built from this list.
        configMap.clear();
        for (PropertyList.Property entry : list) {
            // Example: version 8 normalizes to 9 and version 9 to 8, but neither has a case below,
            // so both are skipped like unknown versions.
            int status = normalizeType(entry.getVersion());
            if (status == 0) {
                continue;
            }

            OfferwallConfig.Builder builder = null;
            ConfigParser parser;
            switch (status) {
                // These statuses carry only a title, taken from the entry's value.
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    builder = new OfferwallConfig.Builder().setStatus(status).setTitle(entry.getValue());
                    break;
                // Status 13 also parses the entry's name into named string lists and copies
                // thirteen of them into the builder; a null parse result leaves only the title.
                case 13:
                    builder = new OfferwallConfig.Builder().setStatus(status).setTitle(entry.getValue());
                    parser = ConfigParser.getInstance();
                    Map<String, List<String>> map2 = parser.parseByType(status, entry.getName());
                    if (map2 != null) {
                        builder.setTags(map2.get(StringCipher.decode(new byte[]{}, new byte[]{})));
                        builder.setExcludedTags(map2.get(StringCipher.decode(new byte[]{}, new byte[]{})));
                        builder.setRewards(map2.get(StringCipher.decode(new byte[]{}, new byte[]{})));

                        builder.setBannedIds(map2.get(StringCipher.decode(new byte[]{}, new byte[]{})));
                        builder.setAllowedIds(map2.get(StringCipher.decode(new byte[]{}, new byte[]{})));
                        builder.setBlockedIds(map2.get(StringCipher.decode(new byte[]{}, new byte[]{})));
                        builder.setFallbacks(map2.get(StringCipher.decode(new byte[]{}, new byte[]{})));
                        builder.setOffers(map2.get(StringCipher.decode(new byte[]{}, new byte[]{})));
                        builder.setIds(map2.get(StringCipher.decode(new byte[]{}, new byte[]{})));
                        builder.setHosts(map2.get(StringCipher.decode(new byte[]{}, new byte[]{})));
                        builder.setUrls(map2.get(StringCipher.decode(new byte[]{}, new byte[]{})));

                        builder.setDefaults(map2.get(StringCipher.decode(new byte[]{}, new byte[]{})));
                        builder.setSizes(map2.get(StringCipher.decode(new byte[]{}, new byte[]{})));
                    }
                    break;
                // Status 10 parses the same way but copies only the first five of those lists.
                case 10:
                    builder = new OfferwallConfig.Builder().setStatus(status).setTitle(entry.getValue());
                    parser = ConfigParser.getInstance();
                    Map<String, List<String>> map3 = parser.parseByType(status, entry.getName());
                    if (map3 != null) {
                        builder.setTags(map3.get(StringCipher.decode(new byte[]{}, new byte[]{})));
                        builder.setExcludedTags(map3.get(StringCipher.decode(new byte[]{}, new byte[]{})));
                        builder.setRewards(map3.get(StringCipher.decode(new byte[]{}, new byte[]{})));
                        builder.setBannedIds(map3.get(StringCipher.decode(new byte[]{}, new byte[]{})));
                        builder.setAllowedIds(map3.get(StringCipher.decode(new byte[]{}, new byte[]{})));
                    }
                    break;
            }
            // builder stays null for statuses 8 and 9, which pass normalizeType but match no case.
            if (builder == null) {
                continue;
            }
            // When two entries share a status, the later one replaces the earlier.
            configMap.put(status, builder.build());
        }
    }

    /**
     * Returns 1 to 7, 10 and 13 unchanged, swaps 8 and 9, and returns 0 for anything else, which
     * loadConfigs treats as skip.
     */
    private static int normalizeType(int version) {
        switch (version) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 9;
            case 9:
                return 8;
            case 10:
                return 10;
            case 13:
                return 13;
            default:
                return 0;
        }
    }

    /**
     * Passes 1 to 4 through and returns 0 for any other status, which initProvider treats as
     * unsupported.
     */
    private static int toCategory(int type) {
        switch (type) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Returns the live static map, not a copy, so callers see and can change the shared table.
     */
    public static Map<Integer, OfferwallConfig> getConfigMap() {
        return configMap;
    }

    /**
     * Creates the default Firebase app if it is absent, but neither fetches Crashlytics nor sets
     * the once-flag used by initOnce.
     */
    public static void initCrashlytics(Context context) {
        CrashlyticsInitializer.initWithFallback(context);
    }
}
