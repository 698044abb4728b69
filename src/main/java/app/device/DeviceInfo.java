/*
 * Collects device and app traits for reporting: a digest of the app's signing certificate, a JSON
 * object of system property values, a count of activities matching an intent, the carrier MCC/MNC
 * pair, and a sensor presence bitmask. The static helpers each fetch the Application from
 * AppTracker and return an empty or zero value when it is absent. The instance side shares two
 * fields: a sensor list cached on first use by getSensorBitmask or getSensorCount, and a map of
 * watched sensor types whose 0/1 values getSensorBitmask turns into a binary number.
 */
package app.device;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.cache3.AppTracker;

import app.crypto.HashUtil;

import app.logging.Logger;

import app.util3.ThreadSafeList;

import app.codec.StringDecoder;

import device.DeviceUtils2;

class DeviceInfo {

    /**
     * Filled lazily from SensorManager and then reused, so later calls skip the system query; it
     * stays empty, and is queried again next time, if the query returns null or nothing.
     */
    private ThreadSafeList<Sensor> sensors = new ThreadSafeList<>();
    /**
     * Holds exactly the keys set in initSensorStates; getSensorBitmask only ever updates existing
     * keys, so the mask always has one digit per key.
     */
    private Map<Integer, Integer> sensorStates = new ConcurrentHashMap<>();

    /**
     * The map must be seeded here before getSensorBitmask runs, since its containsKey check
     * ignores any type not already present.
     */
    public DeviceInfo() {
        initSensorStates();
    }

    /**
     * Returns "" when there is no Application, package manager or package name, and null if the
     * digest algorithm is unavailable or the certificate cannot be encoded.
     */
    public static String getSignatureHash() {
        Context context = AppTracker.getApplication();
        if (context == null) {
            return "";
        }

        PackageManager localPackageManager = context.getPackageManager();
        String localPackageName = context.getPackageName();
        if ((localPackageManager == null) || (TextUtils.isEmpty(localPackageName))) {
            return "";
        }
        PackageInfo localPackageInfo = null;
        try {
            // The flag value 64 is PackageManager.GET_SIGNATURES, which makes the signatures array
            // available on the result.
            localPackageInfo = localPackageManager.getPackageInfo(localPackageName, 64);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only the first signer's certificate is hashed.
        byte[] arrayOfByte = localPackageInfo.signatures[0].toByteArray();
        ByteArrayInputStream localInputStream = new ByteArrayInputStream(arrayOfByte);
        CertificateFactory localCertificateFactory = null;
        try {
            localCertificateFactory = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            e.printStackTrace();
        }
        X509Certificate localX509Certificate = null;
        try {
            localX509Certificate = (X509Certificate) localCertificateFactory.generateCertificate(localInputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String str = null;
        try {
            MessageDigest localMessageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The digest covers the whole DER-encoded certificate, not just its public key.
            byte[] publicKey = localX509Certificate.getEncoded();
            byte[] arrayOfByte2 = localMessageDigest.digest(publicKey);
            str = HashUtil.toHex(arrayOfByte2);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Each entry's value comes from encodeText, which reads a system property by name. A
     * JSONException stops at the failing put, and the object is returned holding only the entries
     * added before it.
     */
    public static JSONObject buildDeviceJson() {
        JSONObject json = new JSONObject();
        try {
            // org.json's put removes the key when the value is null, so a property lookup
            // returning null leaves that key out.
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encodeText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encodeText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encodeText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encodeText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encodeText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encodeText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encodeText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encodeText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encodeText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encodeText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encodeText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encodeText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encodeText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encodeText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encodeText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encodeText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encodeText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encodeText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encodeText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encodeText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encodeText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encodeText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encodeText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encodeText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encodeText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns null without an Application; otherwise returns every sensor the SensorManager
     * reports.
     */
    private static List<Sensor> getSensorList2() {
        Application app = AppTracker.getApplication();
        if (app == null) {
            return null;
        }

        SensorManager sensorManager = (SensorManager) app.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return sensorManager.getSensorList(Sensor.TYPE_ALL);
    }

    /**
     * Counts the activities that resolve for an intent with one action and one category. Returns 0
     * without an Application or package manager, or if the query throws.
     */
    public static int countLauncherActivities() {
        Application app = AppTracker.getApplication();
        if ((app == null)
                || app.getPackageManager() == null) {
            return 0;
        }
        try {
            PackageManager pm = app.getPackageManager();
            Intent mainIntent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
            mainIntent.addCategory(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return pm.queryIntentActivities(mainIntent, 0).size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns "" when the Application, its resources or its configuration is missing.
     */
    public static String getMccMnc() {
        Application app = AppTracker.getApplication();
        if ((app == null) || app.getResources() == null) {
            return "";
        }
        Configuration config = app.getResources().getConfiguration();
        if (config == null) {
            return "";
        }
        // Both codes are ints joined around a separator, so leading zeros are dropped; mcc 310 and
        // mnc 26 give "310", then the separator, then "26".
        return config.mcc + StringDecoder.decode(new byte[]{}, new byte[]{}) + config.mnc;
    }

    /**
     * Thirteen keys in all, so the parsed mask stays between 0 and 8191 and always fits in an int.
     */
    private void initSensorStates() {
        sensorStates.put(Sensor.TYPE_ACCELEROMETER, 0);
        sensorStates.put(Sensor.TYPE_MAGNETIC_FIELD, 0);
        sensorStates.put(Sensor.TYPE_GYROSCOPE, 0);
        sensorStates.put(Sensor.TYPE_LIGHT, 0);
        sensorStates.put(Sensor.TYPE_PRESSURE, 0);
        sensorStates.put(Sensor.TYPE_PROXIMITY, 0);
        sensorStates.put(Sensor.TYPE_GRAVITY, 0);
        sensorStates.put(Sensor.TYPE_ROTATION_VECTOR, 0);
        sensorStates.put(Sensor.TYPE_RELATIVE_HUMIDITY, 0);
        sensorStates.put(30, 0);
        sensorStates.put(29, 0);
        // 100 and 101 hold system feature checks, not sensor types
        sensorStates.put(100, 0);
        sensorStates.put(101, 0);
    }

    /**
     * Sensor bits, once set to 1, stay 1 for the life of this object, because nothing resets them;
     * the keys 100 and 101 are recomputed on every call.
     */
    public int getSensorBitmask() {
        Application app = AppTracker.getApplication();
        if ((app == null)
                || app.getPackageManager() == null) {
            return 0;
        }
        // Fills the shared cache only if empty, the same rule getSensorCount follows, so either
        // method may populate it first.
        if (sensors.isEmpty()) {
            List<Sensor> localList = getSensorList2();
            if (localList != null && !localList.isEmpty()) {
                sensors.replaceAll(localList);
            }
        }
        // Iterating a snapshot means a concurrent replaceAll does not disturb this loop; sensor
        // types not already keyed are skipped.
        for (Sensor sensor : sensors.snapshot()) {
            if (sensorStates.containsKey(sensor.getType())) {
                sensorStates.put(sensor.getType(), 1);
            }
        }
        PackageManager pm = app.getPackageManager();
        // A missing feature writes 0, so each call overwrites the previous result for these two
        // keys.
        int value = (pm.hasSystemFeature(StringDecoder.decode(new byte[]{}, new byte[]{}))) ? 1 : 0;
        sensorStates.put(100, value);
        value = (pm.hasSystemFeature(StringDecoder.decode(new byte[]{}, new byte[]{}))) ? 1 : 0;
        sensorStates.put(101, value);
        // each state becomes one binary digit of the mask
        StringBuilder bitmaskStr = new StringBuilder();
        // Digit order is the ConcurrentHashMap's iteration order, which its hash table sets, not
        // the order of the puts in initSensorStates.
        Iterator it = sensorStates.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            bitmaskStr.append(pair.getValue());
        }
        Logger.logVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}) + bitmaskStr);
        // Parsed as base 2: thirteen digits "1000000000001" give 4096 + 1 = 4097, and all zeros
        // give 0.
        return Integer.parseInt(bitmaskStr.toString(), 2);
    }

    /**
     * Returns the cached size when present; otherwise queries once and caches a non-empty result,
     * returning 0 if there is no Application or no sensors.
     */
    public int getSensorCount() {
        if (!sensors.isEmpty()) {
            return sensors.size();
        }
        List<Sensor> localList = getSensorList2();
        if ((localList == null) || localList.isEmpty()) {
            return 0;
        }
        sensors.replaceAll(localList);
        return sensors.size();
    }

    /**
     * Returns whatever DeviceUtils2 reports for the named system property.
     */
    public static String encodeText(String text) {
        return DeviceUtils2.getSystemProperty(text);
    }

}
