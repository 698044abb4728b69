/*
 * Parses JSON text into maps of string lists keyed by rule names. The field names are kept as
 * encoded byte pairs that StringCodec turns into strings at each use. parseByType is the entry
 * point: it rejects empty input, sends type 10 to parseBasicRules and type 13 to
 * parseExtendedRules, and returns null for any other type. Both rule parsers read named arrays
 * through parseStringArray and keep only arrays that contain non-empty entries. parseStatus reads
 * a single string field instead. One shared instance is reached through getInstance.
 */
package sdk.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Logger;
import offerwall.OfferwallConfig;

public class ConfigParser {

    /**
     * The log tag is decoded once, when the class is initialised, and is used by every log call
     * below.
     */
    private static final String TAG = StringCodec.decode(
            new byte[]{},
            new byte[]{}
    );
    /**
     * Double-brace initialisation creates an anonymous HashMap subclass that holds the type codes
     * 3, 10 and 13, each mapped to itself.
     */
    private static final HashMap<Integer, Integer> SUPPORTED_TYPES = new HashMap<Integer, Integer>() {{
        put(3, 3);
        put(10, 10);
        put(13, 13);
    }};
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    private OfferwallConfig listener = null;

    /**
     * The JVM initialises this holder class, and so builds the single ConfigParser, only when
     * getInstance first reads instance. Class initialisation runs once even when several threads
     * call getInstance at the same time.
     */
    private static final class InstanceHolder {
        static final ConfigParser instance = new ConfigParser();
    }

    /**
     * Returns null for a missing or empty array. Otherwise it returns each element's string form
     * with empty strings dropped, so ["a", "", 5] gives ["a", "5"]. An array holding only empty
     * strings gives an empty list, which is why callers check both for null and for isEmpty.
     */
    private List<String> parseStringArray(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) return null;
        List<String> values = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            String val = jsonArray.optString(i);
            if (!TextUtils.isEmpty(val)) values.add(val);
        }
        return values;
    }
    /**
     * Builds a map from up to five named arrays of the JSON object. A key that is missing, or
     * whose array has no non-empty strings, leaves no entry. Valid JSON with none of the keys
     * therefore returns an empty map, while text that is not a JSON object returns null after
     * logging, and callers must tell these two outcomes apart.
     */
    private HashMap<String, List<String>> parseBasicRules(String jsonData) {
        HashMap<String, List<String>> configMap = new HashMap<>();

        try {
            // Throws JSONException for text that is not a JSON object, which sends control to the
            // catch block below.
            JSONObject json = new JSONObject(jsonData);

            JSONArray rules = json.optJSONArray(StringCodec.decode(
                    new byte[]{},
                    new byte[]{}));
            List<String> list = parseStringArray(rules);
            if (list != null && !list.isEmpty()) configMap.put(StringCodec.decode(
                    new byte[]{},
                    new byte[]{}), list);

            // Each block repeats the read, filter and store step for the next key. If two blocks
            // decode to the same map key, HashMap.put lets the later list replace the earlier one.
            rules = json.optJSONArray(StringCodec.decode(
                    new byte[]{},
                    new byte[]{}));
            list = parseStringArray(rules);
            if (list != null && !list.isEmpty()) configMap.put(StringCodec.decode(
                    new byte[]{},
                    new byte[]{}), list);

            rules = json.optJSONArray(StringCodec.decode(
                    new byte[]{},
                    new byte[]{}));
            list = parseStringArray(rules);
            if (list != null && !list.isEmpty()) configMap.put(StringCodec.decode(
                    new byte[]{},
                    new byte[]{}), list);

            rules = json.optJSONArray(StringCodec.decode(
                    new byte[]{},
                    new byte[]{}));
            list = parseStringArray(rules);
            if (list != null && !list.isEmpty()) configMap.put(StringCodec.decode(
                    new byte[]{},
                    new byte[]{}), list);

            rules = json.optJSONArray(StringCodec.decode(
                    new byte[]{},
                    new byte[]{}));
            list = parseStringArray(rules);
            if (list != null && !list.isEmpty())
                configMap.put(StringCodec.decode(
                        new byte[]{},
                        new byte[]{}),
                        list);
        } catch (JSONException e) {
            // Within this try block only the JSONObject constructor throws JSONException, because
            // the opt reads do not. Reaching this point means the whole text was unusable and no
            // entries had been collected.
            Logger.logInfo(TAG,StringCodec.decode(
                    new byte[]{},
                    new byte[]{})+e.getMessage());
            return null;

        }
        return configMap;
    }

    /**
     * Works like parseBasicRules but reads thirteen named arrays. An absent or all-empty array
     * adds nothing, valid JSON with none of these keys gives an empty map, and malformed JSON
     * gives null.
     */
    private HashMap<String, List<String>> parseExtendedRules(String jsonData) {
        HashMap<String, List<String>> configMap = new HashMap<>();
        try {
            JSONObject json = new JSONObject(jsonData);

            JSONArray rules = json.optJSONArray(StringCodec.decode(
                    new byte[]{},
                    new byte[]{})
            );
            List<String> list = parseStringArray(rules);
            if (list != null && !list.isEmpty()) configMap.put(StringCodec.decode(
                        new byte[]{},
                        new byte[]{}),
                        list);

            rules = json.optJSONArray(StringCodec.decode(
                    new byte[]{},
                    new byte[]{}));
            list = parseStringArray(rules);
            if (list != null && !list.isEmpty())
                configMap.put(StringCodec.decode(
                        new byte[]{},
                        new byte[]{}),
                        list);

            rules = json.optJSONArray(StringCodec.decode(
                    new byte[]{},
                    new byte[]{}));
            list = parseStringArray(rules);
            if (list != null && !list.isEmpty())
                configMap.put(StringCodec.decode(
                        new byte[]{},
                        new byte[]{}),
                        list);

            rules = json.optJSONArray(StringCodec.decode(
                    new byte[]{},
                    new byte[]{}));
            list = parseStringArray(rules);
            if (list != null && !list.isEmpty())
                configMap.put(StringCodec.decode(
                        new byte[]{},
                        new byte[]{}),
                        list);

            rules = json.optJSONArray(StringCodec.decode(
                    new byte[]{},
                    new byte[]{}));
            list = parseStringArray(rules);
            if (list != null && !list.isEmpty())
                configMap.put(StringCodec.decode(
                        new byte[]{},
                        new byte[]{}),
                        list);

            rules = json.optJSONArray(StringCodec.decode(
                    new byte[]{},
                    new byte[]{}));
            list = parseStringArray(rules);
            if (list != null && !list.isEmpty())
                configMap.put(StringCodec.decode(
                        new byte[]{},
                        new byte[]{}),
                        list);

            rules = json.optJSONArray(StringCodec.decode(
                    new byte[]{},
                    new byte[]{}));
            list = parseStringArray(rules);
            if (list != null && !list.isEmpty())
                configMap.put(StringCodec.decode(
                        new byte[]{},
                        new byte[]{}),
                        list);

            rules = json.optJSONArray(StringCodec.decode(
                    new byte[]{},
                    new byte[]{}));
            list = parseStringArray(rules);
            if (list != null && !list.isEmpty())
                configMap.put(StringCodec.decode(
                        new byte[]{},
                        new byte[]{}),
                        list);

            rules = json.optJSONArray(StringCodec.decode(
                    new byte[]{},
                    new byte[]{}));
            list = parseStringArray(rules);
            if (list != null && !list.isEmpty())
                configMap.put(StringCodec.decode(
                        new byte[]{},
                        new byte[]{}),
                        list);

            rules = json.optJSONArray(StringCodec.decode(
                    new byte[]{},
                    new byte[]{}));
            list = parseStringArray(rules);
            if (list != null && !list.isEmpty())
                configMap.put(StringCodec.decode(
                        new byte[]{},
                        new byte[]{}),
                        list);

            rules = json.optJSONArray(StringCodec.decode(
                        new byte[]{},
                        new byte[]{}));
            list = parseStringArray(rules);
            if (list != null && !list.isEmpty())
                configMap.put(StringCodec.decode(
                        new byte[]{},
                        new byte[]{}),
                        list);

            rules = json.optJSONArray(StringCodec.decode(
                    new byte[]{},
                    new byte[]{}));
            list = parseStringArray(rules);
            if (list != null && !list.isEmpty())
                configMap.put(StringCodec.decode(
                        new byte[]{},
                        new byte[]{}),
                        list);

            rules = json.optJSONArray(StringCodec.decode(
                    new byte[]{},
                    new byte[]{}));
            list = parseStringArray(rules);
            if (list != null && !list.isEmpty())
                configMap.put(StringCodec.decode(
                        new byte[]{},
                        new byte[]{}),
                        list);

            } catch (JSONException e) {
            // As in parseBasicRules, only the constructor can throw here, so this path logs the
            // parser's message after a decoded prefix and returns null instead of a map.
            Logger.logInfo(TAG,StringCodec.decode(
                    new byte[]{},
                    new byte[]{})
                    +e.getMessage());
            return null;
        }
        return configMap;
    }
    /**
     * Null or empty text is logged and returns null before any parsing starts. Type 10 goes to
     * parseBasicRules and type 13 to parseExtendedRules. Any other value, for example 3, logs the
     * type and returns null, so a null result can mean empty input, an unhandled type or malformed
     * JSON.
     */
    public Map<String, List<String>> parseByType(int type, String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            Logger.logInfo(TAG, StringCodec.decode(
                    new byte[]{},
                    new byte[]{}));
            return null;
        }
        if (type == 10) {
            return parseBasicRules(jsonData);
        } else if (type == 13) {
            return parseExtendedRules(jsonData);
        } else {
            Logger.logDebug(TAG, StringCodec.decode(
                    new byte[]{},
                    new byte[]{}) + type);
            return null;
        }
    }

    /**
     * Returns the string stored under one decoded key, with a non-string value converted to its
     * string form. An empty string comes back both when the key is missing and when the text is
     * not a JSON object, so the result alone cannot tell those cases apart.
     */
    public String parseStatus(String jsonData) {
        try {
            JSONObject json = new JSONObject(jsonData);
            String cfg = json.optString(StringCodec.decode(
                    new byte[]{},
                    new byte[]{}), "");
            return cfg;
        } catch (JSONException e) {
            Logger.logInfo(TAG,StringCodec.decode(
                    new byte[]{},
                    new byte[]{})+e.getMessage());
            return "";
        }
    }

    /**
     * Every call returns the same lazily created instance.
     */
    public static ConfigParser getInstance() {
        return InstanceHolder.instance;
    }

}
