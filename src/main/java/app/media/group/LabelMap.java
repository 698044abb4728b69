/*
 * Converts between integer kind codes and their display labels, falling back to code 0 whenever an
 * input is empty, unknown or missing from the table.
 */
package app.media.group;

import android.text.TextUtils;

import java.util.HashMap;

import app.strings.Strings;

public interface LabelMap {

    /**
     * An instance initializer in an anonymous HashMap subclass fills the map once, with keys 0, 1,
     * 3 and 4 and no entry for 2, so code 0 is the fallback in every method below.
     */
    public final static java.util.Map<java.lang.Integer, java.lang.String> LABELS = new
            HashMap<Integer, String>() {
                {
                    put(0,
                            Strings.
                                    lookup("", ""));

                    put(1,
                            Strings.
                                    lookup("", ""));

                    put(3,
                            Strings.
                                    lookup("", ""));

                    put(4,
                            Strings.
                                    lookup("", ""));
                }
            };

    public static int parseKind(String kindStr) {

        // TextUtils.isEmpty is true for both null and "", so neither reaches the equals calls.
        if (TextUtils.isEmpty(kindStr)) {
            return 0;
        }

        // Labels are tried in key order 0, 1, 3, 4 and the first equal one wins, so a string that
        // matches none also gives 0.
        if (LABELS.get(0).equals(kindStr)) {
            return 0;
        } else if (LABELS.get(1).equals(kindStr)) {
            return 1;
        } else if (LABELS.get(3).equals(kindStr)) {
            return 3;
        } else if (LABELS.get(4).equals(kindStr)) {
            return 4;
        }

        return 0;
    }

    public static String labelFor(final int code) {

        String label = LABELS.get(code);

        // For example, labelFor(2) finds no entry and returns the label stored for 0.
        if (label == null) {
            label = LABELS.get(0);
        }

        return label;
    }

    public static int sanitizeKey(final int key) {

        // For example, sanitizeKey(2) returns 0 because 2 is not a key, while sanitizeKey(3)
        // returns 3 unchanged.
        if (!LABELS.containsKey(key)) {
            return 0;
        }

        return key;
    }
}
