/*
 * Holds two lookup tables keyed by ad type. errorMessages gives the name that prefixes adapter
 * logs and analytics events, and statusMessages gives the text ActivityWatcher looks for in
 * activity class names. Both getters return a fallback text instead of null for a type that has no
 * entry.
 */
package offerwall.adapter;

import java.util.HashMap;
import java.util.Map;

import app.strings.Strings;

public interface StatusMessages {

    // keyed by ad type
    Map<Integer, String> errorMessages = new HashMap<Integer, String>() {
        {
            put(0, Strings.text("", ""));
            put(1, Strings.text("", ""));
            put(2, Strings.text("", ""));
            put(3, Strings.text("", ""));
            put(4, Strings.text("", ""));
            put(5, Strings.text("", ""));
            put(6, Strings.text("", ""));
            put(7, Strings.text("", ""));
            put(10, Strings.text("", ""));
        }
    };

    /**
     * The status messages
     */
    Map<Integer, String> statusMessages = new HashMap<Integer, String>() {
        {
            put(0, Strings.text("", ""));
            put(1, Strings.text("", ""));
            put(2, Strings.text("", ""));
            put(3, Strings.text("", ""));
            put(6, Strings.text("", ""));
            put(7, Strings.text("", ""));
            put(5, Strings.text("", ""));
            put(10, Strings.text("", ""));
        }
    };


    static String getErrorMessage(int type) {
        String message = errorMessages.get(type);
        return (message == null) ? Strings.text("", "") : message;
    }

    /**
     * Type 4 has an error message but no status message, so getStatusMessage(4) returns the
     * fallback; a type such as 8 is missing from both maps and gets the fallback from both
     * getters.
     */
    static String getStatusMessage(int type) {
        String message = statusMessages.get(type);
        return (message == null) ? Strings.text("", "") : message;
    }
}
