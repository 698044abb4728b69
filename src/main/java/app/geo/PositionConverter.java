/*
 * Turns a list of maps into one map of result maps, each keyed by a name from Tag.names. Each
 * input map holds an integer code, an optional string and one or two three-float lists.
 * toBigDecimalList turns each float triple into BigDecimals. convert then either keeps the first
 * triple as truncated values or, when the flag for the code is 2, turns its first two numbers into
 * an angle in degrees and keeps the third. A second triple, when present, yields a list of
 * differences from the first. Every map key and number pattern comes from Strings.get.
 */
package app.geo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.strings.Strings;

public final class PositionConverter {
    /**
     * Expects at least three Floats and converts the first three through their decimal text, so
     * 0.1f becomes BigDecimal 0.1 rather than the float's exact binary value near 0.100000001.
     * Further elements are ignored, and a shorter list throws IndexOutOfBoundsException.
     */
    private static List toBigDecimalList(Object list) {
        ArrayList<Float> list2 = (ArrayList) list;
        Float x = (Float) list2.get(0);
        Float y = (Float) list2.get(1);
        Float z = (Float) list2.get(2);
        ArrayList arrayList = new ArrayList();
        arrayList.add(BigDecimal.valueOf(Double.parseDouble(x.toString())));
        arrayList.add(BigDecimal.valueOf(Double.parseDouble(y.toString())));
        arrayList.add(BigDecimal.valueOf(Double.parseDouble(z.toString())));
        return arrayList;
    }

    /**
     * Walks the input in order; a later element whose code gives the same name replaces the
     * earlier entry in the returned map.
     */
    public Map convert(List list) {
        Map hashMap = new HashMap<>();
        Iterator it = list.iterator();
        while (true) {
            if (it.hasNext()) {
                int i;
                Object obj = it.next();
                HashMap hashMap2 = new HashMap();
                // i records which of two looked-up entries are present: 0 when the first is
                // missing, 1 when only the first is there, 2 when both are.
                if (((Map) obj).get(Strings.get("", "")) == null) {
                    i = 0;
                } else {
                    i = 1;
                }
                if (i != 0 && ((Map) obj).get(Strings.get("", "")) != null) {
                    i = 2;
                }
                // An element without the first entry discards everything gathered so far,
                // including results from earlier elements, and ends the walk with a fresh
                // one-entry map.
                if (i == 0) {
                    hashMap = new HashMap();
                    hashMap.put(Strings.get("", ""), Strings.get("", ""));
                    break;
                }
                // The code must be non-null and between 1 and 4. It indexes Flag.values and
                // Tag.ids at num - 1, so 0 or 5 throws ArrayIndexOutOfBoundsException and null
                // throws NullPointerException on unboxing.
                Integer num = (Integer) ((Map) obj).get(Strings.get("", ""));
                String str = (String) ((Map) obj).get(Strings.get("", ""));
                // A missing string is replaced by a default from Strings.get before it is stored.
                if (str == null) {
                    str = Strings.get("", "");
                    hashMap2.put(Strings.get("", ""), str);
                } else {
                    hashMap2.put(Strings.get("", ""), str);
                }
                // Flag.values holds 1 to 4 in order, so i2 equals num and only code 2 takes the
                // angle branch below.
                int i2 = Flag.values[num - 1];
                // With both entries present the list grows to six values, with the second triple
                // at indices 3 to 5; the size > 5 checks below rely on this.
                List bigDecimalList = toBigDecimalList(((Map) obj).get(Strings.get("", "")));
                if (i == 2) {
                    bigDecimalList.addAll(toBigDecimalList(((Map) obj).get(Strings.get("", ""))));
                }
                // i3 stays 1, so the check after the branches singles out elements that had only
                // the first triple.
                int i3 = 1;
                ArrayList result;
                if (i2 == 2) {
                    ArrayList arrayList = new ArrayList();
                    double doubleValue = ((BigDecimal) bigDecimalList.get(0)).doubleValue();
                    BigDecimal valueOf = BigDecimal.valueOf(((BigDecimal) bigDecimalList.get(1)).doubleValue());
                    // radians to degrees
                    double d = 57.29578;
                    // atan2 takes y first: x = 1 and y = 1 give pi/4, about 45 degrees, and x = 0
                    // and y = 0 give 0.
                    BigDecimal valueOf2 = BigDecimal.valueOf(Math.atan2(valueOf.doubleValue(), doubleValue) * d);
                    DecimalFormat decimalFormat = new DecimalFormat(Strings.get("", ""));
                    // RoundingMode.DOWN cuts digits beyond the pattern toward zero instead of
                    // rounding, and the formatted text is parsed back into a Double.
                    decimalFormat.setRoundingMode(RoundingMode.DOWN);
                    arrayList.add(Double.valueOf(Double.parseDouble(decimalFormat.format(valueOf2))));
                    BigDecimal valueOf3 = BigDecimal.valueOf(((BigDecimal) bigDecimalList.get(2)).doubleValue());
                    decimalFormat = new DecimalFormat(Strings.get("", ""));
                    decimalFormat.setRoundingMode(RoundingMode.DOWN);
                    arrayList.add(Double.valueOf(Double.parseDouble(decimalFormat.format(valueOf3))));
                    ArrayList arrayList2 = new ArrayList();
                    // With a second triple, the first delta is the change in angle between the two
                    // xy pairs and the second is the change in z; angles of 30 and then 45 give
                    // 15. With one triple this list stays empty.
                    if (bigDecimalList.size() > 5) {
                        BigDecimal subtract = BigDecimal.valueOf(Math.atan2(BigDecimal.valueOf(((BigDecimal) bigDecimalList.get(4)).doubleValue()).doubleValue(), BigDecimal.valueOf(((BigDecimal) bigDecimalList.get(3)).doubleValue()).doubleValue()) * d).subtract(valueOf2);
                        DecimalFormat decimalFormat2 = new DecimalFormat(Strings.get("", ""));
                        decimalFormat2.setRoundingMode(RoundingMode.DOWN);
                        arrayList2.add(Double.valueOf(Double.parseDouble(decimalFormat2.format(subtract))));
                        subtract = ((BigDecimal) bigDecimalList.get(5)).subtract((BigDecimal) bigDecimalList.get(2));
                        DecimalFormat decimalFormat3 = new DecimalFormat(Strings.get("", ""));
                        decimalFormat3.setRoundingMode(RoundingMode.DOWN);
                        arrayList2.add(Double.valueOf(Double.parseDouble(decimalFormat3.format(subtract))));
                    }
                    result = new ArrayList();
                    result.add(arrayList);
                    result.add(arrayList2);
                } else {
                    // Every other code keeps the first triple as truncated x, y, z. With a second
                    // triple it adds the per-axis differences, second minus first, so (1, 2, 3)
                    // then (4, 6, 3) gives (3, 4, 0).
                    ArrayList arrayList3 = new ArrayList();
                    if (bigDecimalList.size() > 5) {
                        DecimalFormat decimalFormat4;
                        BigDecimal subtract2 = ((BigDecimal) bigDecimalList.get(3)).subtract((BigDecimal) bigDecimalList.get(0));
                        DecimalFormat decimalFormat = new DecimalFormat(Strings.get("", ""));
                        decimalFormat.setRoundingMode(RoundingMode.DOWN);
                        arrayList3.add(Double.valueOf(Double.parseDouble(decimalFormat.format(subtract2))));
                        subtract2 = ((BigDecimal) bigDecimalList.get(4)).subtract((BigDecimal) bigDecimalList.get(1));
                        decimalFormat4 = new DecimalFormat(Strings.get("", ""));
                        decimalFormat4.setRoundingMode(RoundingMode.DOWN);
                        arrayList3.add(Double.valueOf(Double.parseDouble(decimalFormat4.format(subtract2))));
                        subtract2 = ((BigDecimal) bigDecimalList.get(5)).subtract((BigDecimal) bigDecimalList.get(2));
                        decimalFormat4 = new DecimalFormat(Strings.get("", ""));
                        decimalFormat4.setRoundingMode(RoundingMode.DOWN);
                        arrayList3.add(Double.valueOf(Double.parseDouble(decimalFormat4.format(subtract2))));
                    }
                    ArrayList arrayList4 = new ArrayList();
                    BigDecimal valueOf4 = BigDecimal.valueOf(((BigDecimal) bigDecimalList.get(0)).doubleValue());
                    DecimalFormat decimalFormat5 = new DecimalFormat(Strings.get("", ""));
                    decimalFormat5.setRoundingMode(RoundingMode.DOWN);
                    arrayList4.add(Double.valueOf(Double.parseDouble(decimalFormat5.format(valueOf4))));
                    valueOf4 = BigDecimal.valueOf(((BigDecimal) bigDecimalList.get(1)).doubleValue());
                    decimalFormat5 = new DecimalFormat(Strings.get("", ""));
                    decimalFormat5.setRoundingMode(RoundingMode.DOWN);
                    arrayList4.add(Double.valueOf(Double.parseDouble(decimalFormat5.format(valueOf4))));
                    valueOf4 = BigDecimal.valueOf(((BigDecimal) bigDecimalList.get(2)).doubleValue());
                    decimalFormat5 = new DecimalFormat(Strings.get("", ""));
                    decimalFormat5.setRoundingMode(RoundingMode.DOWN);
                    arrayList4.add(Double.valueOf(Double.parseDouble(decimalFormat5.format(valueOf4))));
                    result = new ArrayList();
                    result.add(arrayList4);
                    result.add(arrayList3);
                }
                // The stored result is always a two-element list: the main values first, then the
                // delta list, which may be empty.
                hashMap2.put(Strings.get("", ""), result);
                // Tag.ids holds 1 to 4, so the outer key is Tag.names.get(num), and key 0 of
                // Tag.names is never reached from here.
                hashMap.put(Tag.names.get(Tag.ids[num - 1]), hashMap2);
                // Elements with only the first triple add an extra entry from Strings.get to the
                // outer map, and later elements leave it in place.
                if (i == i3) {
                    hashMap.put(Strings.get("", ""), Strings.get("", ""));
                }
            } else {
                break;
            }
        }
        return hashMap;
    }

    /**
     * Flag and Tag only hold static constants; their retention policy does not affect reading the
     * arrays at run time.
     */
    @Retention(RetentionPolicy.CLASS)
    public static @interface Flag {
        public static final int[] values = new int[]{1, 2, 3, 4};
    }

    @Retention(RetentionPolicy.CLASS)
    public static @interface Tag {
        public static final int[] ids = new int[]{1, 2, 3, 4};
        /**
         * Filled by an anonymous HashMap subclass with keys 0 to 4, each mapped to a value from
         * Strings.get.
         */
        public static final Map<Integer, String> names = new HashMap<Integer, String>() {
            {
                put(0, Strings.get("", ""));
                put(1, Strings.get("", ""));
                put(2, Strings.get("", ""));
                put(3, Strings.get("", ""));
                put(4, Strings.get("", ""));
            }
        };
    }
}
