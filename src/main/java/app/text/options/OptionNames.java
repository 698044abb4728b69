/*
 * Maps a code to a display label: codes 0 through 5 each get their own string, and any other code,
 * such as -1 or 6, gets one shared fallback.
 */
package app.text.options;

import app.strings.Strings;

public interface OptionNames {
    static String getLabel(int code) {
        String label;
        if (0 == code) {
            label = Strings.get("", "");
        } else if (1 == code) {
            label = Strings.get("", "");
        } else if (2 == code) {
            label = Strings.get("", "");
        } else if (3 == code) {
            label = Strings.get("", "");
        } else if (4 == code) {
            label = Strings.get("", "");
        } else if (5 == code) {
            label = Strings.get("", "");
        } else {
            label = Strings.get("", "");
        }
        return label;
    }
}
