/*
 * Builds the query strings and JSON payloads used for reporting, drawing values from device and
 * build properties, the settings store, the page cache and the tracker. The query half keeps
 * name/value pairs in an instance list and URL-encodes them. The static URL helpers each create a
 * fresh builder with three parameters and put a caller prefix or the tracker's base URL in front.
 * The JSON half centres on buildDeviceInfo, which the payload builders and buildEventJson call
 * first and then extend before turning the result into bytes with StringsGroupA.charset. Both item
 * serializers read every field they use and only then call recycle on the item.
 */
package app.download2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.codec.StringDecoder;

import app.request2.ResultPayload;
import app.request2.Item;
import app.request2.ListItem;

import app.cache3.AppTracker;

import app.logging.Logger;
import app.logging.CallerInfo;
import app.log2.EventReporter;
import app.network.telephony.NetworkUtils;
import app.cache5.SettingsStore;
import device.DeviceUtils;
import device.DeviceUtils2;
import util.DensityUtil;
import app.cache.page.PageCache;
import constants.StringsGroupA;
import app.config3.AppConfig;
import app.device.DeviceInfoReporter;
import platform.PlatformInfo;

public class ReportBuilder {
    /**
     * Pairs keep the order in which they were added, and nothing is deduplicated, so adding the
     * same name twice puts it into the output twice.
     */
    private final List<QueryParam> entries = new ArrayList<>();
    /**
     * An immutable name/value pair whose value is already turned into a string when the pair is
     * built.
     */
    private static class QueryParam {
        private final String key;
        private final String value;
        private QueryParam(String name, Object obj) {
            key = name;
            // A null value is stored as an empty string, so the encoder gets "name=" with no value
            // instead of a null, which URLEncoder.encode would reject.
            value = obj == null ? "" : obj.toString();
        }
    }
    /**
     * Returns the same builder so that calls can be chained, as the static URL helpers below do.
     */
    public ReportBuilder addParam(String name, Object value) {
        entries.add(new QueryParam(name, value));
        return this;
    }
    /**
     * The argument goes to encodeParams as its charset name and is not placed between the pairs;
     * the pairs are always joined with '&'.
     */
    public String buildWithSeparator(String separator) {
        return encodeParams(entries, separator);
    }
    /**
     * Compiled once when the class loads, so an invalid decoded pattern would make class
     * initialization fail before any method here could run.
     */
    private static final Pattern PATTERN = Pattern.compile(StringDecoder.decode(new byte[]{}, new byte[]{}));
    // URL-encodes the collected parameters as key=value pairs joined by '&'
    public String toQueryString() {
        // Passes a decoded string through buildWithSeparator, where it becomes the charset name
        // given to URLEncoder.
        return buildWithSeparator(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
    /**
     * Encodes each key and value on its own, so reserved characters inside them cannot split a
     * pair; '&' is added only before the second and later pairs, so an empty list gives "".
     * Example: pairs (a, "x y") and (b, 1) give "a=x+y&b=1".
     */
    public static String encodeParams(List<QueryParam> list, String charset) {
        try {
            StringBuilder builder = new StringBuilder();
            for (QueryParam param : list) {
                String encodedName = URLEncoder.encode(param.key, charset);
                String encodedValue = URLEncoder.encode(param.value, charset);
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(encodedName);
                if (encodedValue != null) {
                    builder.append('=')
                            .append(encodedValue);
                }
            }
            return builder.toString();
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name is reported together with the caller's file and method name,
            // then rethrown unchecked, so toQueryString and the URL helpers fail with a
            // RuntimeException instead of returning a partial string.
            EventReporter.reportDetails(null, e.toString(), CallerInfo.getCallerFileName(), CallerInfo.getCallerMethodName());
            throw new RuntimeException(e);
        }
    }
    /**
     * params[0] is placed in front as a prefix and params[1] becomes the third parameter's value;
     * a call with fewer than two arguments throws ArrayIndexOutOfBoundsException. The integer 1 is
     * stored as "1" through toString.
     */
    public static String appendQuery(String... params) {
        return params[0] + StringDecoder.decode(new byte[]{}, new byte[]{}) + new ReportBuilder()
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}), 1)
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}), params[1])
                .toQueryString();
    }
    /**
     * Uses only params[0], so further arguments are ignored and a call with no arguments throws;
     * the query is appended to the configured base URL after a decoded path part.
     */
    public static String buildSignedPath(String... params) {
        return AppTracker.getConfig().getBaseUrl()
                .concat(StringDecoder.decode(new byte[]{}, new byte[]{}) + new ReportBuilder()
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}), 1)
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}), params[0])
                .toQueryString());
    }
    /**
     * Has the same shape as buildSignedPath; only the decoded strings can differ.
     */
    public static String buildSignedUrl(String... params) {
        return AppTracker.getConfig().getBaseUrl()
                .concat(StringDecoder.decode(new byte[]{}, new byte[]{}) + new ReportBuilder()
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}), 1)
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}), params[0])
                .toQueryString());
    }
    /**
     * Has the same shape as buildSignedPath: base URL, decoded path part, and three parameters,
     * the last taken from params[0].
     */
    public static String buildAppQuery(String... params) {
        return AppTracker.getConfig().getBaseUrl()
                .concat(StringDecoder.decode(new byte[]{}, new byte[]{}) + new ReportBuilder()
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}), 1)
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}), params[0])
                .toQueryString());
    }
    /**
     * Has the same shape as buildSignedPath, with params[0] as the value of the last parameter.
     */
    public static String buildHashedPath(String... params) {
        return AppTracker.getConfig().getBaseUrl()
                .concat(StringDecoder.decode(new byte[]{}, new byte[]{}) + new ReportBuilder()
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}), 1)
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}), params[0])
                .toQueryString());
    }
    /**
     * Has the same shape as appendQuery: params[0] is the prefix and params[1] the last
     * parameter's value.
     */
    public static String joinParams(String... params) {
        return params[0] + StringDecoder.decode(new byte[]{}, new byte[]{}) + new ReportBuilder()
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}), 1)
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}), params[1])
                .toQueryString();
    }

    /**
     * Adds build and environment fields to the object it is given and returns that same object,
     * with every boolean check written as 1 or 0. Because buildDeviceInfo calls it last and put
     * replaces values, a key set here overrides one with the same name set earlier.
     */
    private static JSONObject addDeviceFields(@NonNull JSONObject object) throws Exception {
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils.getCpuArch());
        // getSupportedAbis can return null, and org.json removes the key when put is given null,
        // so the field is absent on devices that report no ABIs.
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getSupportedAbis());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), android.os.Build.FINGERPRINT);
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), android.os.Build.PRODUCT);
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), android.os.Build.HOST);
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), android.os.Build.BOARD);
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), android.os.Build.TAGS);
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), android.os.Build.BOOTLOADER);
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils.getBuildSignature());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils.isEmulator() ? 1 : 0);
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils.isDebuggable() ? 1 : 0);
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils.isProxyEnabled() ? 1 : 0);
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), (DeviceUtils.isCharging() ? 1 : 0));
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils.isDeveloperMode() ? 1 : 0);
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), (DeviceUtils.isRooted()) ? 1 : 0);
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), (DeviceUtils.isScreenOn() ? 1 : 0));
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils.getDeviceModelId());
        return object;
    }
    private static String getSupportedAbis() {
        // Joins the supported ABIs with a decoded separator, which is added only before the second
        // and later entries; a null or empty array returns null instead of "".
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis == null || abis.length == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String abi : abis) {
            if (builder.length() != 0) {
                builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            builder.append(abi);
        }
        return builder.toString();
    }
    /**
     * Returns a new object on each call, so a caller that fills in the result does not affect
     * other payloads.
     */
    public static JSONObject createEmptyJson() throws Exception {
        return new JSONObject();
    }
    /**
     * Builds the user section: the three attachment fields appear only when the cached payload and
     * its attachment both exist, the language comes from the default locale (for example "en"),
     * and the getExtraFields entries are added last, so they replace any key of the same name.
     */
    public static JSONObject buildUserInfo() throws Exception {
        JSONObject object = new JSONObject();
        ResultPayload config = SettingsStore.getInstance().get(StringDecoder.decode(new byte[]{}, new byte[]{}), ResultPayload.class);
        if (config != null && config.getAttachment() != null) {
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), config.getAttachment().getAttachmentUrl());
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), config.getAttachment().getAttachmentKey());
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), config.getAttachment().getAttachmentTag());
            // Logs the attachment tag that was just stored, to help trace which tag the user
            // section carried.
            Logger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + config.getAttachment().getAttachmentTag());
        }
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Locale.getDefault().getLanguage());
        for (Map.Entry<String, Object> entry : getExtraFields().entrySet()) {
            object.put(entry.getKey(), entry.getValue());
        }
        return object;
    }
    /**
     * Produces the device section, plus a page array when the page cache has restored pages, plus
     * an id array when ids is non-null and non-empty; otherwise that key is left out. Ids keep the
     * iteration order of the collection.
     */
    public static byte[] buildPayloadWithIds(Collection<Integer> ids) throws Exception {
        JSONObject object = buildDeviceInfo();
        // Each restored page becomes a small object with position and weight, in the map's
        // iteration order; null pages are skipped, so the array can be shorter than the map.
        Map<Integer, ListItem> currentList = PageCache.getInstance().getRestoredPages();
        if (currentList != null && currentList.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (Map.Entry<Integer, ListItem> entry : currentList.entrySet()) {
                ListItem info = entry.getValue();
                if (info == null) {
                    continue;
                }
                JSONObject temp = new JSONObject();
                temp.put(StringDecoder.decode(new byte[]{}, new byte[]{}), info.getPosition());
                temp.put(StringDecoder.decode(new byte[]{}, new byte[]{}), info.getWeight());
                jsonArray.put(temp);
            }
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), jsonArray);
        }
        if (ids != null && !ids.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (Integer id : ids) {
                jsonArray.put(id);
            }
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), jsonArray);
        }
        // Logs the complete payload at debug level with an empty tag before it is converted.
        Log.d("", StringDecoder.decode(new byte[]{}, new byte[]{}) + object);
        // The bytes use the charset from StringsGroupA, so the receiver must decode with that same
        // charset.
        return object.toString().getBytes(StringsGroupA.charset);
    }
    /**
     * Puts the whole event together from the action, the device, app and user sections, the
     * serialized item, the extra value, an empty object, the user name and the tracker's extra
     * value. Because put with null removes a key, a null item, extra or user name leaves that key
     * out. serializeItem calls recycle on adEntry, so the item has been recycled when this
     * returns.
     */
    public static JSONObject buildEventJson(String action, Item adEntry, Object extra) throws Exception {
        JSONObject object = new JSONObject();
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), action);
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), buildDeviceInfo());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), buildAppInfo());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), buildUserInfo());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ReportBuilder.serializeItem(adEntry));
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), extra);
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ReportBuilder.createEmptyJson());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ReportBuilder.getUserName());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppTracker.getInstance().getExtraValue());
        // Logs the finished event object at debug level.
        Logger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}) + object);
        return object;
    }
    /**
     * Does the same as buildPayloadWithIds, but without an id array.
     */
    public static byte[] buildPayload() throws Exception {
        JSONObject object = buildDeviceInfo();
        Map<Integer, ListItem> currentList = PageCache.getInstance().getRestoredPages();
        if (currentList != null && currentList.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (Map.Entry<Integer, ListItem> entry : currentList.entrySet()) {
                ListItem info = entry.getValue();
                if (info == null) {
                    continue;
                }
                JSONObject temp = new JSONObject();
                temp.put(StringDecoder.decode(new byte[]{}, new byte[]{}), info.getPosition());
                temp.put(StringDecoder.decode(new byte[]{}, new byte[]{}), info.getWeight());
                jsonArray.put(temp);
            }
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), jsonArray);
        }
        Log.d("", StringDecoder.decode(new byte[]{}, new byte[]{}) + object);
        return object.toString().getBytes(StringsGroupA.charset);
    }
    /**
     * Builds the app section: the metric name appears only when the cached payload has metrics,
     * and the package name falls back to "" when no application context is available; the version
     * name, base URL, user agent, app name and platform name are always set.
     */
    public static JSONObject buildAppInfo() throws Exception {
        JSONObject object = new JSONObject();
        // Returns null when nothing is stored under the key, which the null check below handles.
        ResultPayload config = SettingsStore.getInstance().get(StringDecoder.decode(new byte[]{}, new byte[]{}), ResultPayload.class);
        if (config != null && config.getMetrics() != null) {
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), config.getMetrics().getMetricName());
        }
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), SettingsStore.getInstance().get(StringDecoder.decode(new byte[]{}, new byte[]{}), String.class));
        Context context = AppTracker.getApplication();
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), context != null ? context.getPackageName() : "");
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils2.getVersionName(context));
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppTracker.getConfig().getBaseUrl());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppConfig.userAgent);
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils2.getAppName());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), PlatformInfo.getPlatformName());
        return object;
    }
    /**
     * Adds the caller's string to the device section under one decoded key; a null payload removes
     * that key instead of setting it.
     */
    public static byte[] buildRawPayload(String payload) throws Exception {
        JSONObject object = buildDeviceInfo();
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), payload);
        return object.toString().getBytes(StringsGroupA.charset);
    }
    /**
     * Reads the cursor from the cached payload, or returns null when no payload is stored;
     * buildDeviceInfo adds it only when it is non-empty.
     */
    public static String getUserName() {
        ResultPayload config = SettingsStore.getInstance().get(StringDecoder.decode(new byte[]{}, new byte[]{}), ResultPayload.class);
        return config == null ? null : config.getCursor();
    }
    /**
     * The nested object holds the stored string only when the settings key exists. It is added as
     * its JSON text and not as an object, so the receiver gets a string such as "{}" when nothing
     * was stored.
     */
    public static byte[] buildExtraPayload() throws Exception {
        JSONObject object = buildDeviceInfo();
        JSONObject ext = new JSONObject();
        if (SettingsStore.getInstance().contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            ext.put(StringDecoder.decode(new byte[]{}, new byte[]{}), SettingsStore.getInstance().get(StringDecoder.decode(new byte[]{}, new byte[]{}), String.class));
        }
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ext.toString());
        return object.toString().getBytes(StringsGroupA.charset);
    }
    /**
     * Builds the device section that every payload builder uses first. The order matters because
     * put replaces values: getExtraFields entries, battery entries and the addDeviceFields values
     * called at the end all overwrite earlier keys of the same name. Optional fields (install
     * referrer, VPN, user id, user name, session token, reporter info) are added only when they
     * have a value, so the receiver must accept them being absent.
     */
    public static JSONObject buildDeviceInfo() throws Exception {
        JSONObject object = new JSONObject();
        // Two fields are copied from this locale map by key; a missing key gives null, and put
        // then removes the field instead of setting it.
        Map<String, Object> localeInfo = DeviceUtils2.getLocaleInfo();
        Context context = AppTracker.getApplication();
        // The wall-clock time in milliseconds at the moment the payload is built, so each call
        // carries a different value.
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils2.getFirstInstallTime());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils2.getFirstLaunchTimeSeconds());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils2.getTimeZoneOffsetMinutes());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), SettingsStore.getInstance().get(StringDecoder.decode(new byte[]{}, new byte[]{}), String.class));
        for (Map.Entry<String, Object> entry : getExtraFields().entrySet()) {
            object.put(entry.getKey(), entry.getValue());
        }
        String androidId = DeviceUtils2.getAndroidId();
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), androidId);
        String identifierId = DeviceUtils2.getIdFromHelper(context);
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), identifierId);
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), localeInfo.get(StringDecoder.decode(new byte[]{}, new byte[]{})));
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), (DeviceUtils2.isIdSupported() ? 1 : 0));
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), (context != null ? context.getPackageName() : ""));
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.MANUFACTURER);
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.BRAND);
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.MODEL);
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils2.getPlaceholderValue());
        // A fixed value of 1 is sent on every call.
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.VERSION.RELEASE);
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), SettingsStore.getInstance().get(StringDecoder.decode(new byte[]{}, new byte[]{}), String.class));
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils2.getVersionName(context));
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DensityUtil.getScreenWidth(context));
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DensityUtil.getScreenHeight(context));
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), NetworkUtils.getNetworkType());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), NetworkUtils.getNetworkOperatorNameFrom(context));
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), NetworkUtils.getNetworkOperator2(context));
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), localeInfo.get(StringDecoder.decode(new byte[]{}, new byte[]{})));
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils2.getAvailableStorageMb());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppTracker.getInstance().getExtraValue());
        // Both stored values are added only when this settings key exists, so they are either both
        // present or both absent.
        if (SettingsStore.getInstance().contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), SettingsStore.getInstance().get(StringDecoder.decode(new byte[]{}, new byte[]{}), String.class));
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), SettingsStore.getInstance().get(StringDecoder.decode(new byte[]{}, new byte[]{}), int.class));
        }
        // Added only when the stored string is neither null nor empty.
        String installRef = SettingsStore.getInstance().get(StringDecoder.decode(new byte[]{}, new byte[]{}), String.class);
        if (!TextUtils.isEmpty(installRef)) {
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), installRef);
        }
        // When there is no battery data, one decoded key is set to 0. Otherwise every non-null
        // entry is copied under its own key, and that same key gets 0 only if none of the entries
        // set it, so the field is always present.
        Map<String, Integer> batteryInfo = DeviceUtils2.getBatteryMap(context);
        if (batteryInfo == null || batteryInfo.isEmpty()) {
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        } else {
            for (Map.Entry<String, Integer> entry : batteryInfo.entrySet()) {
                if (entry == null) {
                    continue;
                }
                object.put(entry.getKey(), entry.getValue());
            }
            if (!object.has(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            }
        }
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils2.getBootTime());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils2.getTotalMemory(context));
        // This field is set to 1 only while a VPN is connected and is missing otherwise, not set
        // to 0.
        if (NetworkUtils.isVpnConnected()) {
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
        }
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), SettingsStore.getInstance().get(StringDecoder.decode(new byte[]{}, new byte[]{}), int.class));
        // The code of the cached payload, left out when no payload is stored.
        Integer userId = getUserId();
        if (userId != null) {
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), userId);
        }
        String userName = getUserName();
        if (!TextUtils.isEmpty(userName)) {
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), userName);
        }
        String sessionToken = getSessionToken();
        if (!TextUtils.isEmpty(sessionToken)) {
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), sessionToken);
        }
        // The reporter's JSON is nested as an object only when it is non-null.
        JSONObject info = DeviceInfoReporter.getInstance().getInfo();
        if (info != null) {
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), info);
        }
        // Called last so that these build and environment fields take precedence over any earlier
        // key of the same name.
        return addDeviceFields(object);
    }
    /**
     * Returns the code of the cached payload, or null when the store has no payload under the key.
     */
    private static Integer getUserId() {
        ResultPayload configuredResponse = SettingsStore.getInstance().get(StringDecoder.decode(new byte[]{}, new byte[]{}), ResultPayload.class);
        if (configuredResponse == null) {
            return null;
        }
        return configuredResponse.getCode();
    }
    /**
     * Returns null when the payload or its metrics are missing, and otherwise the metric value;
     * the caller still skips an empty value.
     */
    private static String getSessionToken() {
        ResultPayload response = SettingsStore.getInstance().get(StringDecoder.decode(new byte[]{}, new byte[]{}), ResultPayload.class);
        if (response == null || response.getMetrics() == null) {
            return null;
        }
        return response.getMetrics().getMetricValue();
    }
    // Fields shared by the device and user sections; defaults apply when no identifier is available
    private static Map<String, Object> getExtraFields() {
        // With a null or empty device identifier, two decoded keys get the defaults "" and 0;
        // otherwise they get the identifier and a stored int. The double-brace syntax creates an
        // anonymous HashMap subclass, and each call returns a new map.
        String identifier = DeviceUtils2.getDeviceId(AppTracker.getApplication());
        if (TextUtils.isEmpty(identifier)) {
            return new HashMap<String, Object>() {
                {
                    put(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
                    put(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
                }
            };
        }
        // The value is unboxed with intValue, so the store must return a non-null Integer for this
        // key.
        int storedFlag = SettingsStore.getInstance()
                .get(StringDecoder.decode(new byte[]{}, new byte[]{}), int.class).intValue();
        return new HashMap<String, Object>() {
            {
                put(StringDecoder.decode(new byte[]{}, new byte[]{}), identifier);
                put(StringDecoder.decode(new byte[]{}, new byte[]{}), storedFlag);
            }
        };
    }
    /**
     * Returns null for a null item. The title branch applies only when level is 0 and index is
     * above 0: it then takes the title of the cached page at that index, which is left out if
     * there is no such page; in every other case the item's content text is used.
     */
    public static JSONObject buildAdSummary(Item adEntry) throws Exception {
        if (adEntry == null) {
            return null;
        }
        JSONObject object = new JSONObject();
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adEntry.getSortIndex());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adEntry.getSlotId());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adEntry.getCreativeId());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adEntry.getAdType());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adEntry.getAdName());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adEntry.getIndex());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adEntry.getFlags());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adEntry.getChannelType());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adEntry.getExtraData());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adEntry.getDeepLink());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adEntry.getLevel());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adEntry.getCaption());
        if (adEntry.getLevel() == 0 && adEntry.getIndex() > 0) {
            ListItem parentInfo = PageCache.getInstance().getPage(adEntry.getIndex());
            if (parentInfo != null) {
                object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), parentInfo.getTitle());
            }
        } else {
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adEntry.getContentText());
        }
        // equals is called on the icon URL, so it must be non-null; a match stores the callback
        // data, otherwise the item's URL, under the same decoded key.
        if (adEntry.getIconUrl().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adEntry.getCallbackData());
        } else {
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adEntry.getUrl());
        }
        // recycle is called only after every field has been read, so all reads from the item must
        // come before it.
        adEntry.recycle();
        return object;
    }
    /**
     * Returns null for a null item. Unlike buildAdSummary, it looks up the page for any index and
     * adds the page key only when that page exists and its key is non-empty, and it has no title
     * or link fields.
     */
    public static JSONObject serializeItem(Item adEntry) throws Exception {
        if (adEntry == null) {
            return null;
        }
        JSONObject object = new JSONObject();
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adEntry.getSortIndex());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adEntry.getSlotId());
        ListItem parentInfo = PageCache.getInstance().getPage(adEntry.getIndex());
        if (parentInfo != null && !TextUtils.isEmpty(parentInfo.getKey())) {
            String batteryId = parentInfo.getKey();
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), batteryId);
        }
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adEntry.getCreativeId());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adEntry.getAdType());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adEntry.getAdName());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adEntry.getIndex());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adEntry.getFlags());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adEntry.getChannelType());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adEntry.getExtraData());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adEntry.getDeepLink());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adEntry.getLevel());
        object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adEntry.getCaption());
        // The item is recycled after all its fields are copied, so buildEventJson's caller gets
        // back an item that has already been recycled.
        adEntry.recycle();
        return object;
    }
}
