/*
 * Maps error numbers 0 to 11 to decoded texts. getMessage looks up a number and returns a decoded
 * fallback for any number that has no entry.
 */
package app.message;

import java.util.HashMap;
import java.util.Map;

import app.strings.Strings;

public interface ErrorMessages {
    static String getMessage(int errorNumber) {
        String message = messages.get(errorNumber);
        return (message != null) ? message : Strings.decode("", "");
    }

    /**
     * As an interface field this reference is implicitly public static final, but the HashMap that
     * the initializer block fills stays mutable.
     */
    Map<Integer, String> messages = new HashMap<Integer, String>() {{
        put(0, Strings.decode("", ""));
        put(1, Strings.decode("", ""));
        put(2, Strings.decode("", ""));
        put(3, Strings.decode("", ""));
        put(4, Strings.decode("", ""));
        put(5, Strings.decode("", ""));
        put(6, Strings.decode("", ""));
        put(7, Strings.decode("", ""));
        put(8, Strings.decode("", ""));
        put(9, Strings.decode("", ""));
        put(10, Strings.decode("", ""));
        put(11, Strings.decode("", ""));
    }};
}
