/*
 * Annotation type whose only content is a constant map of labels for integer values.
 */
package app.settings;

import app.strings.Strings;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

@Retention(RetentionPolicy.CLASS)
public @interface ValueLabels {
    /**
     * Built once as an implicitly static final field, holding six entries keyed 1 through 6, with
     * no entry for 0.
     */
    Map<Integer, String> labels = new HashMap<Integer, String>() {

        {
            put(1, Strings.text("", ""));
            put(2, Strings.text("", ""));
            put(3, Strings.text("", ""));
            put(4, Strings.text("", ""));
            put(5, Strings.text("", ""));
            put(6, Strings.text("", ""));
        }
    };
}
