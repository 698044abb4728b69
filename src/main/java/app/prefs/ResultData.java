package app.prefs;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;

/**
 * The result of a sign-in a web page reports: its type (USED when the account was used before).
 */
public class ResultData extends JsonModel {

    public static final String USED = "used";

    protected JsonProperty<String> type;

    @Override
    protected void initFields() {
        setField("type", type = new JsonProperty<>(""));
    }

    public String getType() {
        return type.getValue();
    }
}
