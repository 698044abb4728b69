/*
 * Stores string keys that each hold an ordered list of string values, and reads typed values back
 * out; Response uses it for its headers. The writers add2, addAll and replace skip null or empty
 * keys and values, so each list they create holds at least one value. The readers return the first
 * value of a key, and the typed wrappers parse it. The backing TreeMap keeps keys sorted, which
 * fixes the iteration order of entries and toSingleValueMap. The class also publishes string key
 * constants and a time zone for other code.
 */
package app.body;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

import app.codec.StringDecoder;

public class MultiValueMap {
    /**
     * Public keys shared with other classes; getLongValue, getIntValue, getPrimaryValue and
     * getDefaultValue read under constants 11, 40, 32 and 13.
     */
    public static final String textConstant01 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String textConstant02 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String textConstant03 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String textConstant04 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String textConstant05 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String textConstant06 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String textConstant07 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String textConstant08 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String textConstant09 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String textConstant10 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String textConstant11 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String textConstant12 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String textConstant13 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String textConstant14 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String textConstant15 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String textConstant16 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String textConstant17 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String textConstant18 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String textConstant19 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String textConstant20 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String textConstant21 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String textConstant22 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String textConstant23 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String textConstant24 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String textConstant25 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String textConstant26 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String textConstant27 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String textConstant28 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String textConstant29 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String textConstant30 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String textConstant31 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String textConstant32 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String textConstant33 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String textConstant34 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String textConstant35 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String textConstant36 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String textConstant37 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String textConstant38 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String textConstant39 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String textConstant40 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String textConstant41 = StringDecoder.decode(new byte[]{}, new byte[]{});


    /**
     * TimeZone.getTimeZone falls back to GMT rather than throwing when the decoded ID is not
     * recognized.
     */
    public final static TimeZone timeZone = TimeZone.getTimeZone(StringDecoder.decode(new byte[]{}, new byte[]{}));

    /**
     * TreeMap rejects null in get and containsKey, so getFirst(null), get(null) and
     * containsKey(null) throw NullPointerException, while the writers screen out null keys first.
     */
    final private Map<String, List<String>> values = new TreeMap<String, List<String>>();

    /**
     * Flattens each key's list into one string by joining the values with a decoded separator, so
     * ["x","y"] becomes "x", the separator, then "y". The LinkedHashMap keeps the sorted key order
     * of the source.
     */
    public static Map<String, String> toSingleValueMap(MultiValueMap multiValueMap) {
        Map<String, String> singleValueMap = new LinkedHashMap<String, String>();
        Set<Map.Entry<String, List<String>>> entrySet = multiValueMap.entries();
        for (Iterator<Map.Entry<String, List<String>>> iter = entrySet.iterator(); iter.hasNext(); ) {
            Map.Entry<String, List<String>> entry = iter.next();
            String key = entry.getKey();
            List<String> values = entry.getValue();
            singleValueMap.put(key, TextUtils.join(StringDecoder.decode(new byte[]{}, new byte[]{}), values));
        }
        return singleValueMap;
    }

    /**
     * Duplicates are kept and values stay in insertion order; a null or empty key or value is
     * dropped without notice.
     */
    public void add2(String key, String val) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(val)) {
            return;
        }
        if (!values.containsKey(key)) {
            values.put(key, new ArrayList<String>(1));
        }
        values.get(key).add(val);
    }

    /**
     * Uses the first value under key 11, or a decoded default when that is absent or empty.
     * Long.parseLong throws NumberFormatException for non-numeric text or a number outside the
     * long range.
     */
    public long getLongValue() {
        String valueLong = getFirst(textConstant11);
        long value = Long.parseLong(TextUtils.isEmpty(valueLong) ? StringDecoder.decode(new byte[]{}, new byte[]{}) : valueLong);

        return value;
    }

    /**
     * Same pattern as getLongValue, for key 40 and the int range.
     */
    public int getIntValue() {
        String valueString = getFirst(textConstant40);
        int value = Integer.parseInt(TextUtils.isEmpty(valueString) ? StringDecoder.decode(new byte[]{}, new byte[]{}) : valueString);

        return value;
    }

    /**
     * The list itself must not be null, since isEmpty is called on it; its empty or null entries
     * are skipped one by one by add2.
     */
    public void addAll(String key, List<String> values) {
        if (TextUtils.isEmpty(key) || values.isEmpty()) {
            return;
        }
        for (String value : values) {
            add2(key, value);
        }
    }

    /**
     * The emptiness check comes before remove, so an empty val leaves the key's existing values
     * untouched rather than deleting them.
     */
    public void replace(String key, String val) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(val)) {
            return;
        }
        values.remove(key);
        add2(key, val);
    }

    /**
     * Returns null for an absent key. The size check covers a list emptied by a caller through the
     * live list that get returns.
     */
    public String getFirst(String key) {
        List<String> tmp = this.values.get(key);
        return tmp == null || tmp.size() <= 0 ? null : tmp.get(0);
    }

    public void clear() {
        this.values.clear();
    }

    public String getPrimaryValue() {
        String value = this.getFirst(textConstant32);
        return value;
    }

    /**
     * A live view of the TreeMap: removals through it change this map.
     */
    public Set<Map.Entry<String, List<String>>> entries() {
        return this.values.entrySet();
    }

    public boolean isEmpty() {
        return this.values.isEmpty();
    }

    /**
     * Returns the stored list itself, or null for an absent key; changes to it write through.
     */
    public List<String> get(String key) {
        return this.values.get(key);
    }

    public boolean containsKey(String key) {
        return this.values.containsKey(key);
    }

    public String getDefaultValue() {
        String value = this.getFirst(textConstant13);
        return value;
    }
}
