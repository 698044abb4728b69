/*
 * Integer-keyed text labels whose keys 1, 2, 4 and 8 equal the nonzero values IdRemapMap holds.
 */
package app.config3;

import java.util.HashMap;

import app.strings.Strings;

class LabelMap extends HashMap<Integer, String> {
    LabelMap() {
        put(1, Strings.text("", ""));
        put(2, Strings.text("", ""));
        put(8, Strings.text("", ""));
        put(4, Strings.text("", ""));
    }
}
