package app.ui;

import java.util.HashMap;
import java.util.Map;

// Names of a notice's click actions (PushManager.handleAction) for the popup events.
public interface MessageTable {
    Map<Integer, String> messages = new HashMap<Integer, String>() {{
        put(1, "web");
        put(2, "browser");
        put(3, "tab");
        put(4, "channel");
        put(5, "referrer");
    }};

    static String messageFor(int action) {
        String message = messages.get(action);
        return message != null ? message : String.valueOf(action);
    }
}
