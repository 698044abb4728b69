package app.model.config;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import app.model.json.JsonModel;

/**
 * The app config part of the user's config, kept as the server sent it.
 */
public class AppConfig extends JsonModel {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    @Override
    protected void initFields() {
    }

    /** The follow-us contacts the config names, or null */
    public Object getContacts() {
        return fields.get("contacts");
    }

    @Override
    protected void onUnknownField(String key, Object value) {
        fields.put(key, value);
    }

    @Override
    protected void onWriteJson(JSONObject dest) throws JSONException {
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            dest.put(entry.getKey(), entry.getValue());
        }
    }
}
