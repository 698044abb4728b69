/*
 * Stand-in for the Fyber SDK's request parameters (com.fyber:fyber-sdk is not served by any registry): the
 * placement and the extras, among them the custom parameters map.
 */
package ad.request.model;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    private static final String CUSTOM_PARAMS_KEY = "CUSTOM_PARAMS_KEY";
    public String placement;
    private final Map<String, Object> extras = new HashMap<>();

    public Map<String, Object> getExtras() {
        return extras;
    }

    @SuppressWarnings("unchecked")
    public Map<String, String> getCustomParams() {
        return (Map<String, String>) extras.get(CUSTOM_PARAMS_KEY);
    }

    public void validate() {
        if (placement != null && placement.trim().isEmpty()) {
            placement = null;
        }
    }
}
