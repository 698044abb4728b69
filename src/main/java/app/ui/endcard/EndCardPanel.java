package app.ui.endcard;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of the kinds of an abnormal (empty or failed) page, for the logs.
 */
public final class EndCardPanel {

    private EndCardPanel() {
    }

    public interface Kind {
        Map<Integer, String> names = new HashMap<Integer, String>() {{
            put(0, "empty");
            put(1, "off_net");
            put(2, "no_resp");
            put(3, "none_task");
        }};

        static String name(int kind) {
            String name = names.get(kind);
            return name == null ? "unknown" : name;
        }
    }
}
