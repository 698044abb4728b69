package app.config4;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;

/**
 * A page's counter: its value and the most it counts to.
 */
public class CounterSettings extends JsonModel {
    protected JsonProperty<Integer> value;
    protected JsonProperty<Integer> limit;

    @Override
    protected void initFields() {
        setField("value", value = new JsonProperty<>(0));
        setField("limit", limit = new JsonProperty<>(0));
    }
}
