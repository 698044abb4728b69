/*
 * Holds a shared lookup from the integer codes 0, 1 and 2 to strings produced by Strings.decode,
 * exposed as a constant of a class-retained annotation.
 */
package app.receiver.listener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import app.strings.Strings;

@Retention(RetentionPolicy.CLASS)
public @interface CodeLabels {
    /**
     * Annotation fields are implicitly public static final, so this map is filled once by the
     * double-brace initializer.
     */
    Map<Integer, String> namesByCode = new HashMap<Integer, String>() {
        {
            put(0, Strings.decode("", ""));
            put(1, Strings.decode("", ""));
            put(2, Strings.decode("", ""));
        }
    };
}
