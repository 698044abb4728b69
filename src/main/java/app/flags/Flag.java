package app.flags;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/** The states of a size table, by number, as its log names them. */
@Retention(RetentionPolicy.CLASS)
public @interface Flag {
    Map<Integer, String> groupNames = new HashMap<Integer, String>() {{
        put(0, "idle");
        put(1, "loading");
        put(2, "loaded");
        put(3, "expired");
    }};
}
