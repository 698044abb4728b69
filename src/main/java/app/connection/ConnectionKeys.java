package app.connection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/** The states of the config dispatch, by number, as its log names them. */
@Retention(RetentionPolicy.CLASS)
public @interface ConnectionKeys {
    Map<Integer, String> names = new HashMap<Integer, String>() {{
        put(0, "idle");
        put(1, "refreshing");
        put(2, "dispatched");
    }};
}
