package app.ui;

import java.util.HashMap;
import java.util.Map;

// Names of the tabs a notice shows on (TabRegistry's tab ids) for the popup events.
public interface RankLabels {
    Map<Integer, String> labels = new HashMap<Integer, String>() {{
        put(1, "home");
        put(2, "activity");
        put(3, "me");
        put(4, "invite");
        put(5, "video");
        put(6, "main");
    }};

    static String forRank(int rank) {
        String label = labels.get(rank);
        return label != null ? label : String.valueOf(rank);
    }
}
