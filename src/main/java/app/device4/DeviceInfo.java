/*
 * Gathers device, app, locale, network and session attributes into one cached string map and
 * serves copies of it. The getInstance singleton owns infoMap, guarded by a read/write lock.
 * collectInfo fills each missing key under the write lock; for network keys it first calls
 * refreshNetworkInfo, which writes the networkType and ipAddress fields. getInfo runs collectInfo
 * only while one of two session-derived keys is missing. It then refreshes the device-ID-based
 * value and returns a snapshot copy. Entries, once stored, are not recomputed by collectInfo, so
 * later calls only fill gaps.
 */
package app.device4;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.cache3.AppTracker;
import app.cache5.SettingsStore;
import app.request2.NamedValue;
import app.request2.ResultPayload;
import app.codec.StringDecoder;
import app.util.MapUtils;
import device.DeviceUtils2;

public class DeviceInfo {

    /**
     * Each key constant is computed once at class load by StringDecoder.decode from a data array
     * and a second array. The keys index infoMap and therefore the map returned by getInfo.
     */
    public static final String keyPlatform = StringDecoder.decode(new byte[]{47,67,-38,94,63,-17,-77,104,-84,113,-20,85,38,38,3,101,-120,116,30,61,-36,50,10,38,-35,71,113,-121,-105,-103,100,94,121,111,99,62,21,75,75,53,6,-27,101,-31}, new byte[]{90,49,-82,59,91,-85,-42,99,-18,5,-5,57,83,71,30,4});

    public static final String keyDeviceId = StringDecoder.decode(new byte[]{10,64,-44,19,-23,19,15,-83,-76,-69,87,12,96,93,32,28,-119,11,-96,-84,26,-90,97,106,-127,-108,-69,-64,64,-23,-85,96,-97,-103,87,-67,-17,120,-28,-63,-48}, new byte[]{-40,30,-100,126,-74,65,-22,-6,93,-77,-68,26,47,-75,70,-37});

    public static final String keyOsVersion = StringDecoder.decode(new byte[]{-43,-38,-66,100,-64,-23,63,36,40,104,-31,34,50,-38,-2,-89,-30,-114,66,-34,45,25,-17,-24,102,-78,78,-5,-124,-115,-47,-93,38,48,127,26,17,59,-24}, new byte[]{93,98,48,4,0,-103,86,68,98,-37,-124,9,21,-19,-15,21});

    public static final String keyModel = StringDecoder.decode(new byte[]{-66,28,-121,42,84,-4,8,-39,-15,-12,-106,76,4,-3,101,-36}, new byte[]{-73,62,-29,83,-80,-126,14,18,5,44,-104,100,70,12,77,-59});

    public static final String keyBrand = StringDecoder.decode(new byte[]{-25,62,110,22,-127,36,93,100,27,-65,105,64,38,59,35,-116}, new byte[]{41,98,45,16,30,27,-66,-25,46,-87,57,-77,67,87,-114,33});

    public static final String keyManufacturer = StringDecoder.decode(new byte[]{75,-39,86,88,63,113,-53,67,-33,-30,-87,10,-80,-17,85,23,20,-66,32,-65,-35,-61,35,94,54,-17,-116,(byte)-129,37,1,84,-89}, new byte[]{118,58,-8,44,22,34,-86,59,-87,-97,-87,-86,1,60,10,58});

    public static final String keyAppVersion = StringDecoder.decode(new byte[]{-34,46,-47,31,-68,-16,-115,-3,103,41,-87,93,77,16,99,59,-47,115,13,-18,-78,-94,27,-90,-108,-21,38,24,-98,122,98,107,-49,-109,-64,110,-4,61}, new byte[]{-79,91,-94,110,-38,-98,-6,-110,8,70,-33,30,41,127,5,107});

    public static final String keyMacAddress = StringDecoder.decode(new byte[]{-111,16,-113,-54,-95,-50,-116,13,-10,-83,-20,58,109,-110,-120,34,92,-100,103,-100,-7,-57,-35,47,72,-56,-113,-9,-51,-39,-57,11,57,-20,-50,-44,42,-15,81,76}, new byte[]{-63,125,-20,-25,-75,-82,-27,98,-101,-45,-90,91,-5,-9,-4,72});

    public static final String keyNetworkConfig = StringDecoder.decode(new byte[]{-60,63,89,-84,83,72,-103,46,-113,-32,-88,-39,62,106,75,18,-12,84,-22,-8,6,-34,31,-90,17,-95,125,-39,36,-117,77,21,85,6,105,66,-8,114}, new byte[]{75,45,-27,-62,34,-29,-54,123,65,-12,37,-103,-25,82,0,38});

    public static final String keyNetworkType = StringDecoder.decode(new byte[]{-98,-45,-109,-22,92,65,85,-104,18,37,27,-59,123,108,81,-127,-87,18,-62,40,-71,37,-45,106,36,12,-17,105,78,39,122,59}, new byte[]{-17,-72,-26,-122,41,34,49,-5,120,106,110,-88,26,28,62,-23});

    public static final String keyLanguage = StringDecoder.decode(new byte[]{-4,-80,95,25,40,123,-103,-78,-5,32,-60,-68,13,-90,-4,63,-80,12,-109,112,60,64,18,-51,104,-118,-72,-61,-60,-29,75,107}, new byte[]{-107,-35,48,122,100,31,-8,-59,-105,72,-81,-35,105,-62,-86,93});

    public static final String keyUserId = StringDecoder.decode(new byte[]{-121,-92,44,29,-68,-28,24,-5,5,-58,101,-5,-64,-44,15,-126,-8,110,-82,-118,100,-13,-102,-74,-58,-47,17,-29,-43,113,98}, new byte[]{-30,-2,112,108,-1,-125,47,-104,117,25,-28,-38,-70,74,-120,80});

    public static final String keyCountry = StringDecoder.decode(new byte[]{18,-92,104,-18,-45,115,-23,8,84,-89,88,-8,-70,-29,-102,125}, new byte[]{-84,115,55,-64,-116,41,-69,72,-72,116,-43,-103,-111,-50,14,33});

    public static final String keyTimeZone = StringDecoder.decode(new byte[]{-50,-62,36,86,18,21,-6,-107,111,25,-97,17,63,-33,24,-2}, new byte[]{-69,-81,96,101,64,119,-119,55,-28,121,-81,99,95,-73,93,-21});

    public static final String keyIpAddress = StringDecoder.decode(new byte[]{-81,-127,13,-105,-14,-110,-68,-84,71,-115,-62,113,71,-60,-114,58}, new byte[]{-35,-30,99,-8,-106,-60,-37,-77,34,-64,-76,19,41,-95,-28,104});
    /**
     * Lazily created by getInstance.
     */
    private static DeviceInfo instance;
    /**
     * Written only by refreshNetworkInfo and copied into infoMap by collectInfo. Both start empty
     * and keep their last values when neither mobile nor Wi-Fi is connected.
     */
    private String networkType = "";
    private String ipAddress = "";


    /**
     * Returns the empty string when the tracked application, its package manager or package name,
     * or the PackageInfo is missing, or when the package is not found. Otherwise it returns
     * versionName as it is.
     */
    public static String getAppVersionName() {
        Application context = AppTracker.getApplication();
        if (context == null)
            return "";

        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            if (packageManager == null || packageName == null)
                return "";

            PackageInfo packageInfo = packageManager.getPackageInfo(
                    packageName, 0);
            if (packageInfo == null) {
                return "";
            } else
                return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "";
    }

    /**
     * Guards infoMap; collectInfo holds the write lock for its whole run, so concurrent fills do
     * not interleave.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Keyed by the decoded key constants; values are never removed, only added or replaced.
     */
    private Map<String, String> infoMap = new HashMap<>();

    /**
     * Package-private rather than private, so code in this package can still create instances
     * besides the singleton.
     */
    DeviceInfo() {}

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public synchronized static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }


    // Stores the given value under keyMacAddress only when it differs from the cached one.
    private void cacheValue(String value) {
        if (TextUtils.isEmpty(value))
            return;
        // Read and write use separate lock acquisitions, so an unchanged value costs only a read
        // lock.
        lock.readLock().lock();
        String oldValue = infoMap.get(keyMacAddress);
        lock.readLock().unlock();
        if (value.equals(oldValue)) {
            return;
        }
        lock.writeLock().lock();
        infoMap.put(keyMacAddress, value);
        lock.writeLock().unlock();
    }

    /**
     * Each block checks its key first, so a value found once is kept on later calls, and a source
     * that yields an empty value is retried next time. Everything runs under the write lock and is
     * released in the finally block even if a source throws.
     */
    public void collectInfo() {
        lock.writeLock().lock();
        try {

            if (!infoMap.containsKey(keyPlatform)) {
                // The platform value is a fixed decoded constant rather than something read from
                // the device.
                String platform = StringDecoder.decode(new byte[]{57,-43,-13,105,-16,37,-104,-104,63,-46,-108,51,109,-101,9,-71,109,-120,-28,-19,66,-28,30,-62,-91,72,78,98,36,-38,-125,17,44,65,117,-56,-101,-25,-73,-9,-42,6,45,-27,-96,23,-4,8,-6,-103,-12,-17,-38,33,40,-49,95}, new byte[]{76,-68,-105,-50,-51,-4,-75,-53,-41,45,-90,-115,22,-66,69,42});
                infoMap.put(keyPlatform, platform);
            }

            if (!infoMap.containsKey(keyDeviceId)) {
                String deviceId = DeviceUtils2.getDeviceId(AppTracker.getApplication());
                if(!MapUtils.isEmpty(deviceId))
                    infoMap.put(keyDeviceId, deviceId);
            }

            if (!infoMap.containsKey(keyOsVersion)) {
                String osVersion = Build.VERSION.RELEASE;
                if(!MapUtils.isEmpty(osVersion))
                    infoMap.put(keyOsVersion, osVersion);
            }

            if (!infoMap.containsKey(keyModel)) {
                String model = Build.MODEL;
                if(!MapUtils.isEmpty(model))
                    infoMap.put(keyModel, model);
            }

            if (!infoMap.containsKey(keyBrand)) {
                String brand = Build.BRAND;
                if(!MapUtils.isEmpty(brand))
                    infoMap.put(keyBrand, brand);
            }

            if (!infoMap.containsKey(keyAppVersion)) {
                String appVersion = getAppVersionName();
                if(!MapUtils.isEmpty(appVersion))
                    infoMap.put(keyAppVersion, appVersion);
            }

            // Filled from the same DeviceUtils2.getDeviceId source as keyDeviceId, and later
            // overwritten by cacheValue from getInfo.
            if (!infoMap.containsKey(keyMacAddress)) {
                String macAddr = DeviceUtils2.getDeviceId(AppTracker.getApplication());
                if(!MapUtils.isEmpty(macAddr))
                    infoMap.put(keyMacAddress, macAddr);
            }

            // Always stored, even when zero, as the decimal minute offset from getTimeZoneOffset.
            if (!infoMap.containsKey(keyTimeZone)) {
                infoMap.put(keyTimeZone, String.valueOf(getTimeZoneOffset()));
            }

            // Both network keys are refreshed together when either is missing; a value that comes
            // back empty is simply not stored.
            if (!infoMap.containsKey(keyNetworkType) || !infoMap.containsKey(keyIpAddress)) {
                refreshNetworkInfo();
                if(!MapUtils.isEmpty(networkType))
                    infoMap.put(keyNetworkType, networkType);
                if(!MapUtils.isEmpty(ipAddress))
                    infoMap.put(keyIpAddress, ipAddress);
            }

            // Language and country come from the same default Locale; an empty part, such as a
            // locale with no country, is skipped.
            if (!infoMap.containsKey(keyLanguage) || !infoMap.containsKey(keyCountry)) {
                Locale currentLocale = Locale.getDefault();
                if (currentLocale != null) {
                    if(!MapUtils.isEmpty(currentLocale.getLanguage()))
                        infoMap.put(keyLanguage, currentLocale.getLanguage());
                    if(!MapUtils.isEmpty(currentLocale.getCountry()))
                        infoMap.put(keyCountry, currentLocale.getCountry());
                }
            }

            if (!infoMap.containsKey(keyUserId)) {
                // Prefers the label of the attachment in the stored ResultPayload. If there is no
                // payload, no attachment or an empty label, it falls back to UserSession's country
                // value.
                ResultPayload lastLogin = SettingsStore.getInstance().get(StringDecoder.decode(new byte[]{-114,-44,-94,57,-43,76,-126,-11,-8,-43,3,-88,-47,-53,-56,65,-53,101,-127,-24,-70,29,-73,22,43,-36,18,65,117,-113,83,22}, new byte[]{65,-79,-117,66,-77,13,-34,-99,62,70,76,-11,-76,86,-38,107}), ResultPayload.class);
                NamedValue loginData = lastLogin != null ? lastLogin.getAttachment() : null;
                if (loginData != null && !MapUtils.isEmpty(loginData.getLabel())) {
                    infoMap.put(keyUserId, loginData.getLabel());
                } else {
                    if (!MapUtils.isEmpty(UserSession.getInstance().getCountry()))
                        infoMap.put(keyUserId, UserSession.getInstance().getCountry());
                }
            }

            if (!infoMap.containsKey(keyNetworkConfig)) {
                // Same lookup pattern as the block above, with a different stored key, the
                // attachment's name, and UserSession's sid as the fallback.
                ResultPayload lastLogin = SettingsStore.getInstance().get(StringDecoder.decode(new byte[]{-13,-9,118,-24,-95,-62,-79,-32,25,-112,46,-8,-80,-77,-113,75,-84,51,-37,58,126,40,127,-15,91,35,-119,-115,33,-14,51,-60}, new byte[]{112,-97,47,-110,-38,-82,-81,-115,42,-27,75,-46,-33,-100,-33,40}), ResultPayload.class);
                NamedValue loginData = lastLogin != null ? lastLogin.getAttachment() : null;
                if (loginData != null && !MapUtils.isEmpty(loginData.getName())) {
                    infoMap.put(keyNetworkConfig, loginData.getName());
                } else {
                    if (!MapUtils.isEmpty(UserSession.getInstance().getSid()))
                        infoMap.put(keyNetworkConfig, UserSession.getInstance().getSid());
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    public String findIpAddress() {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (!addr.isLoopbackAddress()) {
                        if (addr instanceof Inet4Address) {
                            return addr.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            Log.e(StringDecoder.decode(new byte[]{62,-45,-108,91,-105,105,-63,-91,-22,78,-5,-118,-91,-101,-4,-33,-60,36,-128,-12,22,26,-7,63,-91,126,-7,-47,-43,-125}, new byte[]{-91,-77,-32,63,-6,59,-75,-102,-100,35,-112,-21,-62,-14,-113,-70}), e.toString());
        }
        return null;
    }

    /**
     * Triggers a full collectInfo pass only while keyNetworkConfig or keyUserId is absent. Other
     * keys missing after the first pass are not retried from here.
     */
    public Map<String, String> getInfo() {
        if (!infoMap.containsKey(keyNetworkConfig) || !infoMap.containsKey(keyUserId)) {
            collectInfo();
        }
        // Runs on every call, so the device ID entry tracks the current value even after
        // collection is done.
        cacheValue(DeviceUtils2.getDeviceId(AppTracker.getApplication()));
        // Returning a copy lets callers modify the result without touching the cache or needing
        // the lock.
        HashMap<String, String> tempMap = new HashMap<>();
        lock.readLock().lock();
        tempMap.putAll(infoMap);
        lock.readLock().unlock();
        return tempMap;
    }

    /**
     * Mobile is checked before Wi-Fi, so with both connected the mobile path wins. It returns
     * early without changing the fields when the connectivity or Wi-Fi manager, or the Wi-Fi
     * connection info, is unavailable.
     */
    public void refreshNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppTracker.getApplication().getApplicationContext().getSystemService(StringDecoder.decode(new byte[]{-3,91,-72,13,23,107,-84,84,-25,-118,-3,-44,-28,2,-74,77,-120,56,32,-17,93,2,-80,14,27,-16,-12,41,39,-11,-32,-46,75,121,45,-104,70,-55,-54,24,-94,-94,55,22,-114,-54,104,18,29,31,119,119,-4,65,112,-22,15,-75}, new byte[]{79,31,-44,109,116,55,63,-114,-5,-101,-20,-32,-72,23,18,-17}));
        if (connectivityManager == null) {
            return;
        }
        NetworkInfo nInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (nInfo != null && nInfo.isConnected()) {
            // On mobile the address comes from the interface scan, which may return null.
            ipAddress = findIpAddress();
            networkType = StringDecoder.decode(new byte[]{93,-41,21,-2,89,83,25,-6,125,49,41,-16,2,48,-15,-27,69,-63,71,50,-35,46}, new byte[]{-44,-1,107,-102,18,13,110,-111,-95,123,92,-64,-76,-110,-43,-38});
            System.out.println(StringDecoder.decode(new byte[]{-79,102,41,-116,-128,-49,-114,17,94,110,-20,-116,-28,-34,-60,79,-11,-26,94,-56,-8,30,44,-113,25,-116}, new byte[]{112,34,122,-65,-84,7,21,-25,-39,72,-122,98,102,124,121,105})+ipAddress);
            return;
        }
        // Reached only when the mobile network is absent or not connected.
        nInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (nInfo != null && nInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) AppTracker.getApplication().getApplicationContext().getSystemService(StringDecoder.decode(new byte[]{-60,108,98,41,-47,19,5,1,58,80,-58,-64,-47,60,-26,81,119,-115,-31,10,-27,107,-106,-28,-105,-119,72,103,104,-91,60,65,-7,-85,37,-63,-100,119}, new byte[]{55,4,7,77,-75,114,101,-31,-62,-20,-30,-24,-101,121,-119,2}));
            if (wifiManager == null)
                return;
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if(wifiInfo == null)
                return;
            // On Wi-Fi the address comes packed in an int and is unpacked by intToIp.
            int localIp = wifiInfo.getIpAddress();
            ipAddress = intToIp(localIp);
            networkType = StringDecoder.decode(new byte[]{-80,-17,34,44,123,-125,-80,-110,-39,50,76,-98,98,-22,-56,-45,-82,-83,-55,-15,-122,22}, new byte[]{-38,-60,-102,-1,16,116,37,-9,55,33,-6,-77,-63,-80,21,98});
            System.out.println(StringDecoder.decode(new byte[]{-49,64,83,68,-4,-87,-110,24,86,30,114,16,-99,78,-36,-63,-44,96,38,27,0,78,66,12,-30,-17,-59,-103,54,-79,-38,11,-59}, new byte[]{53,110,49,43,-105,-34,-24,125,49,125,22,97,-14,63,-66,-77})+ipAddress);
        }
    }

    /**
     * Uses the raw offset, which leaves out daylight saving time.
     */
    private int getTimeZoneOffset() {
        TimeZone tz = TimeZone.getDefault();

        long timeMilliseconds = tz.getRawOffset();
        // Converts milliseconds to whole minutes, truncating toward zero: 19800000 ms gives 330,
        // and -12600000 ms gives -210.
        return (int) (timeMilliseconds / (60 * 1000));
    }

    // Joins the four bytes of the int address, lowest byte first.
    public String intToIp(int localIP) {
        // Each shift is masked with 0xff, so the sign bit does not leak. For example 0x0100A8C0
        // yields 192, 168, 0, 1 in that order, with the decoded separators between them.
        return ((localIP & 0xff) + StringDecoder.decode(new byte[]{71}, new byte[]{-99}) +
                ((localIP >> 8) & 0xff) + StringDecoder.decode(new byte[]{44}, new byte[]{-77}) +
                ((localIP >> 16) & 0xff) + StringDecoder.decode(new byte[]{-32}, new byte[]{-56}) +
                ((localIP >> 24) & 0xff));
    }


}
