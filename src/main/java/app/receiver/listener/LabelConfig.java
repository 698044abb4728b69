/*
 * Keeps two decoded lookup tables as implicitly static constants of a class-retained annotation:
 * labels keyed by the indexes 0 to 4, and a table from labels to the values 2, 3 and 4.
 */
package app.receiver.listener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import app.strings.Strings;

@Retention(RetentionPolicy.CLASS)
public @interface LabelConfig {
    Map<Integer, String> labelsByIndex = new HashMap<Integer, String>() {
        {
            put(0, Strings.decode("", ""));
            put(1, Strings.decode("", ""));
            put(2, Strings.decode("", ""));
            put(3, Strings.decode("", ""));
            put(4, Strings.decode("", ""));
        }
    };
    /**
     * Only the values 2, 3 and 4 appear here, so get returns null for any label without an entry.
     */
    Map<String, Integer> valuesByLabel = new HashMap<String, Integer>() {
        {
            put(Strings.decode("", ""), 2);
            put(Strings.decode("", ""), 3);
            put(Strings.decode("", ""), 4);
        }
    };
}
