package app.flags;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/** The events of a size table, by key, as its log names them. */
@Retention(RetentionPolicy.CLASS)
public @interface ActionRouter {
    Map<Integer, String> keyNames = new HashMap<Integer, String>() {{
        put(1, "load");
        put(2, "loaded");
        put(3, "expire");
    }};
}
