/*
 * Int-valued annotation for view modes, carrying a shared map from each value 0, 1 and 2 to a
 * label from Strings.get.
 */
package app.settings.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import app.strings.Strings;

@Retention(RetentionPolicy.CLASS)
public @interface ViewMode {
    Map<Integer, String> labels = new HashMap<Integer, String>() {{
        put(0, Strings.get("", ""));
        put(1, Strings.get("", ""));
        put(2, Strings.get("", ""));
    }};
}
