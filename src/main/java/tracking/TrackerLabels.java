package tracking;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of the states app.track.ActivityTracker reports: 1 the main page is on top, 2 another page is.
 */
public interface TrackerLabels {
    Map<Integer, String> levelLabels = new HashMap<Integer, String>() {{
        put(1, "main on top");
        put(2, "main covered");
    }};
}
