package bootstate;

import java.util.HashMap;
import java.util.Map;

import app.strings.Strings;

public interface KeyNames {
    Map<Integer, String> keyNames = new HashMap<Integer, String>() {{
        put(0, Strings.get("", ""));
        put(1, Strings.get("", ""));
        put(2, Strings.get("", ""));
        put(3, Strings.get("", ""));
        put(4, Strings.get("", ""));
        put(5, Strings.get("", ""));
        put(6, Strings.get("", ""));
        put(7, Strings.get("", ""));
        put(8, Strings.get("", ""));
        put(9, Strings.get("", ""));
        put(10, Strings.get("", ""));
        put(11, Strings.get("", ""));
        put(12, Strings.get("", ""));
    }};
}
