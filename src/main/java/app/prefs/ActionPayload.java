package app.prefs;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;

/**
 * A share asked for by a web page: type picks how it is shared, payload is the index or
 * length the share takes.
 */
public class ActionPayload extends JsonModel {

    public static final String TYPE_FIRST = "fallback";
    public static final String TYPE_SECOND = "caption";

    protected JsonProperty<String> type;
    protected JsonProperty<Integer> payload;

    @Override
    protected void initFields() {
        setField("type", type = new JsonProperty<>(""));
        setField("payload", payload = new JsonProperty<>(0));
    }

    public String getType() {
        return type.getValue();
    }

    public int getPayload() {
        return payload.getValue();
    }
}
