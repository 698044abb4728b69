package app.config4;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;

/**
 * A page's ad: whether it shows and its placement.
 */
public class PageAdSettings extends JsonModel {
    protected JsonProperty<Boolean> enabled;
    protected JsonProperty<String> placement;

    @Override
    protected void initFields() {
        setField("enabled", enabled = new JsonProperty<>(false));
        setField("placement", placement = new JsonProperty<>(""));
    }
}
