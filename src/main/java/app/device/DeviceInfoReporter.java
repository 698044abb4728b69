/*
 * Gathers a snapshot of build, network, battery, locale, install and app details into one
 * JSONObject and keeps it in a single shared field. The first getInstance call builds the
 * instance, registers it with SdkContext and a NetReceiver, and starts a referrer fetch. getInfo
 * builds the snapshot lazily on the calling thread if none exists yet. Later, NetReceiver actions
 * and connect events queue a rebuild on a single background thread, and each rebuild swaps in a
 * whole new object.
 */
package app.device;

import android.os.Build;
import android.util.Pair;

import app.cache3.AppTracker;
import app.logging.Logger;
import app.network.telephony.NetworkUtils;
import app.codec.StringDecoder;
import app.util3.SdkContext;
import com.norrotor.play.sdk.core.internal.network.NetReceiver;
import device.DeviceUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoReporter implements SdkContext.Callback, NetReceiver.ActionListener {
    private static DeviceInfoReporter instance = null;

    /**
     * Volatile because the executor thread writes it while callers of getInfo read it; each write
     * replaces the whole object, so a reader gets either the old snapshot or the new one.
     */
    private volatile JSONObject info;
    /**
     * With one worker thread, queued refreshes run one at a time in the order they were submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private DeviceInfo encoder;

    private static final String EMPTY = "";
    private DeviceInfoReporter() {
        encoder = new DeviceInfo();
        // Registration happens here, so it runs once, when getInstance first creates the instance.
        initialize();
    }

    /**
     * Every value is stored under a key from StringDecoder.decode. A single try covers all the
     * puts, so a JSONException stops filling at that point and the object built so far is still
     * returned. On Android, putting a null value removes the key instead of storing it.
     */
    private JSONObject buildInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Current time as epoch milliseconds in decimal text, for example "1700000000000".
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Long.toString(new Date().getTime()));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.BRAND);
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.TYPE);
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.PRODUCT);
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Integer.toString(Build.VERSION.SDK_INT));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.MODEL);
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), EMPTY);
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), NetworkUtils.getNetworkTypeName());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), NetworkUtils.getNetworkOperatorName2());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), NetworkUtils.getSimOperatorName2());
            // The source value is multiplied by 1000 because formatDate takes milliseconds; for
            // example, 1700000000 becomes 1700000000000.
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), formatDate(new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}), Locale.US),DeviceUtils2.getFirstInstallTime() * 1000L));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils2.getVersionCode(AppTracker.getApplication()));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils2.getVersionName(AppTracker.getApplication()));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), formatDate(new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}), Locale.US),DeviceUtils2.getFirstInstallTime() * 1000L));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), formatDate(new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}), Locale.US),DeviceUtils2.getFirstLaunchTimeSeconds() * 1000L));

            Map<String, Integer> batteryInfoMap = DeviceUtils2.getBatteryMapCopy();
            // The key is present only when the map is non-null, non-empty and has the looked-up
            // entry; otherwise the EMPTY fallback below is stored.
            if (batteryInfoMap != null && !batteryInfoMap.isEmpty() && batteryInfoMap.containsKey(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                // Appending "" turns the Integer into text, so 85 is stored as "85".
                jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), batteryInfoMap.get(StringDecoder.decode(new byte[]{}, new byte[]{}))+"");
            } else {
                jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), EMPTY);
            }
            // Booleans are stored as the strings "true" or "false".
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils2.isTelevision()+"");
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils2.isInstantApp3()+"");
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.encodeText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.encodeText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils2.getSystemProperty(StringDecoder.decode(new byte[]{}, new byte[]{})));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils2.getSystemProperty(StringDecoder.decode(new byte[]{}, new byte[]{})));
            Pair<Float, String> batteryStatus = DeviceUtils2.getBatteryStatus();
            // The Float becomes text in the same way, so 0.5 is stored as "0.5".
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), batteryStatus.first + "");
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), batteryStatus.second + "");
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils2.getScreenInfoJson());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils2.getStorageInfo());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getMccMnc());
            Map<String, Object> localeInfo = DeviceUtils2.getLocaleInfo();
            // When the map is null, all three locale keys are left out entirely.
            if (localeInfo != null) {
                jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), localeInfo.get(StringDecoder.decode(new byte[]{}, new byte[]{})));
                jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), localeInfo.get(StringDecoder.decode(new byte[]{}, new byte[]{})));
                jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), localeInfo.get(StringDecoder.decode(new byte[]{}, new byte[]{})));
            }
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), NetworkUtils.isVpnConnected()+"");
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils2.getInstallerPackageName2());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.buildDeviceJson());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils2.getAndroidId());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ReferrerTracker.getData());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.countLauncherActivities());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encoder.getSensorCount());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encoder.getSensorBitmask());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getSignatureHash());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils2.getDebugInfoJson());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils2.getTopActivityName());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils2.getUidStatValue());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils2.getSystemInfoJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void initialize() {
        // This callback and the NetReceiver listener are what later trigger onAction and
        // onConnected.
        SdkContext.getInstance().addCallback(this);
        new NetReceiver(this);
        // The callback passed here, onInfoChanged, has an empty body, so referrer data only
        // reaches the snapshot through ReferrerTracker.getData in buildInfo.
        ReferrerTracker.fetchReferrer(DeviceInfoReporter::onInfoChanged);
    }

    private static void onInfoChanged(JSONObject json) {
    }

    /**
     * Synchronized so that concurrent first calls create and register only one instance.
     */
    public static synchronized DeviceInfoReporter getInstance() {
        if (instance == null) {
            instance = new DeviceInfoReporter();
        }
        return instance;
    }

    private String formatDate(SimpleDateFormat format, long timestampMillis) {
        // Each caller passes a newly created format, so changing its time zone affects no other
        // caller. TimeZone.getTimeZone falls back to GMT for an unknown ID.
        format.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode(new byte[]{}, new byte[]{})));
        return format.format(new Date(timestampMillis));
    }

    public JSONObject getInfo() {
        // The log is written before the null check, so the first call logs null.
        Logger.logInfo(EMPTY, StringDecoder.decode(new byte[]{}, new byte[]{}) + this.info);
        // The snapshot is built on the caller's thread the first time; after that, the executor
        // replaces it.
        if (this.info == null) {
            this.info = buildInfo();
        }
        return this.info;
    }

    private void refreshInfo() {
        // Rebuilding is skipped while AppTracker has no application, because buildInfo needs it to
        // read the version code and name.
        if (AppTracker.getApplication() != null) {
            this.info = buildInfo();
        }
    }

    private void refreshInfoAsync() {
        executor.submit(this::refreshInfo);
    }

    @Override
    public void onAction(String action) {
        this.refreshInfoAsync();
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onConnected() {
        this.refreshInfoAsync();
    }
}
