package app.config4;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;

/**
 * A page's retry policy: how many times and how long apart (in seconds).
 */
public class RetrySettings extends JsonModel {
    protected JsonProperty<Integer> count;
    protected JsonProperty<Integer> interval;

    @Override
    protected void initFields() {
        setField("count", count = new JsonProperty<>(0));
        setField("interval", interval = new JsonProperty<>(0));
    }
}
