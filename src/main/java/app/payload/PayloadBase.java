package app.payload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the JSON payloads that app.net.JsonRequest posts: each payload's own fields, then the
 * fields every payload carries.
 */
public abstract class PayloadBase implements Builder {

    protected JSONObject withCommonFields(JSONObject root) throws JSONException {
        root.put("timestamp", System.currentTimeMillis());
        return root;
    }
}
