/*
 * Maps an option number to its display label: 0, 1 and 2 each get their own string, and every
 * other value shares one fallback.
 */
package app.text.options;

import app.strings.Strings;

public interface ChoiceNames {
    static String getDisplayName(int option) {
        String label;
        if (option == 0) {
            label = Strings.get("", "");
        } else if (option == 1) {
            label = Strings.get("", "");
        } else if (option == 2) {
            label = Strings.get("", "");
        } else {
            label = Strings.get("", "");
        }
        return label;
    }
}
