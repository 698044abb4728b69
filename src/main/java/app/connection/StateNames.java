package app.connection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/** The events of the config dispatch, by key, as its log names them. */
@Retention(RetentionPolicy.CLASS)
public @interface StateNames {
    Map<Integer, String> names = new HashMap<Integer, String>() {{
        put(1, "refresh");
        put(2, "dispatch");
    }};
}
