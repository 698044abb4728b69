/*
 * Assembles device and app attributes for outgoing requests. buildHeaders fills a MultiValueMap
 * with one fixed entry, and adds the package name and app version when both are available.
 * describe joins several attribute values into one string. Each attribute comes from a no-argument
 * supplier registered under a tag in a static table, so a tag list stored in SettingsStore decides
 * which attributes describe includes and in what order. When no list is stored, describe falls
 * back to two built-in tags joined by a separator.
 */
package app.download2;

import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.codec.StringDecoder;

import app.body.MultiValueMap;
import app.cache3.AppTracker;
import app.cache5.SettingsStore;
import device.DeviceUtils2;
import app.network.telephony.NetworkUtils;
import app.request2.ResultPayload;

public final class DeviceInfo {

    /**
     * Tag-to-supplier table, built once when the class loads. If two decoded tags come out as the
     * same text, the later put replaces the earlier supplier. It is read only through
     * resolveValue.
     */
    private static final Map<String, ValueSupplier> PROVIDERS = new HashMap<String, ValueSupplier>() {{
        put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo::isOnline);
        put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo::isDebugBuild);
        put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo::readIntSetting);
        put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo::getDeviceModel);
        put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo::getStorageCode);
        put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo::readTokenSetting);
        put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo::getLanguage2);
        put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo::getFixedValue);
        put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo::getDefaultValue);
        put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo::getNetworkType);
        put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo::getReleaseVersion);
    }};

    public static MultiValueMap buildHeaders() {
        MultiValueMap headers = new MultiValueMap();

        headers.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));

        // Package name and version are added together or not at all. Both need a non-zero config
        // version and a non-empty package name, so a zero version leaves only the fixed entry in
        // the map.
        if (AppTracker.getConfig().getVersion() != 0
                && !TextUtils.isEmpty(DeviceUtils2.getPackageName())) {
            headers.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils2.getPackageName());
            headers.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), AppTracker.getConfig().getVersion() + "");
        }

        return headers;
    }

    /**
     * A tag with no registered supplier resolves to an empty string instead of failing. An unknown
     * tag in the stored list therefore still takes a slot in describe's output.
     */
    private static String resolveValue(String tag) {
        ValueSupplier supplier = PROVIDERS.get(tag);
        if (supplier == null) {
            return "";
        }
        return supplier.get();
    }

    public static String describe() {
        StringBuilder sb = new StringBuilder();

        ResultPayload settings = SettingsStore.getInstance().get(StringDecoder.decode(new byte[]{}, new byte[]{}), ResultPayload.class);

        // The stored tag order decides the output order. The separator goes before every value
        // except the first, so tags A, B, C give valueA, sep, valueB, sep, valueC, and an unknown
        // tag leaves an empty slot between two separators.
        if (settings != null && settings.getTags() != null && !settings.getTags().isEmpty()) {
            int i = 0;
            for (String tag : settings.getTags()) {
                if (i++ != 0) {
                    sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                sb.append(resolveValue(tag));
            }
        } else {
            // Used when nothing is stored, the stored entry has no tags, or the tag list is empty.
            // Exactly two values are resolved and joined by one separator.
            sb.append(resolveValue(StringDecoder.decode(new byte[]{}, new byte[]{})))
                    .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .append(resolveValue(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }

        return sb.toString();
    }

    /**
     * Supplier for a single attribute, always returned as text. The implementations below turn
     * absent values into an empty string or into text through concatenation.
     */
    private interface ValueSupplier {
        String get();
    }

    /**
     * An absent setting yields an empty string, and a stored 42 yields "42".
     */
    private static String readIntSetting() {
        Integer value = SettingsStore.getInstance().get(StringDecoder.decode(new byte[]{}, new byte[]{}), int.class);
        return value == null ? "" : value + "";
    }

    private static String readTokenSetting() {
        ResultPayload settingEntry = SettingsStore.getInstance().get(StringDecoder.decode(new byte[]{}, new byte[]{}), ResultPayload.class);
        // Any null along the entry, its attachment or its name yields an empty string instead of a
        // NullPointerException.
        return (settingEntry == null || settingEntry.getAttachment() == null || settingEntry.getAttachment().getName() == null) ? "" : settingEntry.getAttachment().getName();
    }

    private static String getLanguage2() {
        String language = Locale.getDefault().getLanguage();
        return language == null ? "" : language;
    }

    private static String getStorageCode() {
        return NetworkUtils.getNetworkOperator2(AppTracker.getApplication()) + "";
    }

    private static String getDefaultValue() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Reports NetworkUtils.isVpnConnected as "1" or "0".
     */
    private static String isDebugBuild() {
        return NetworkUtils.isVpnConnected() ? 1 + "" : 0 + "";
    }

    private static String getNetworkType() {
        return DeviceUtils2.getVersionName(AppTracker.getApplication()) + "";
    }

    private static String getReleaseVersion() {
        // RELEASE is a String, so if it were null, concatenation would give the text "null", not
        // an empty string.
        return Build.VERSION.RELEASE + "";
    }

    private static String getDeviceModel() {
        return NetworkUtils.getNetworkType() + "";
    }

    private static String getFixedValue() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Reports DeviceUtils2.isIdSupported as "1" or "0".
     */
    private static String isOnline() {
        return DeviceUtils2.isIdSupported() ? 1 + "" : 0 + "";
    }
}
