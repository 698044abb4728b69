package attribution;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A record of named values, handed on as JSON.
 */
public class Widget {
    private final JSONObject values = new JSONObject();

    protected void put(String key, Object value) {
        try {
            values.put(key, value);
        } catch (JSONException ignored) {
            // keys are never null here
        }
    }

    public JSONObject toJson() {
        return values;
    }
}
