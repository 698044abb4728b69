/*
 * Stand-in for the Fyber SDK's map helper (com.fyber:fyber-sdk is not served by any registry).
 */
package app.network;

import java.util.Map;

public class MapUtils {

    public static boolean isNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }
}
