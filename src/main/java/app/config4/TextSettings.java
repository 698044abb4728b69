package app.config4;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;

/**
 * A text rule of the config: its label text is a regular expression.
 */
public class TextSettings extends JsonModel {
    protected JsonProperty<String> labelText;

    @Override
    protected void initFields() {
        setField("labelText", labelText = new JsonProperty<>(""));
    }

    public String getLabelText() {
        return labelText.getValue();
    }
}
