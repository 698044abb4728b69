package app.config4;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;

/**
 * A text rule of the config: its label text is a regular expression.
 */
public class TextSettings extends JsonModel {
    protected JsonProperty<String> labelText;
    protected JsonProperty<String> hintText;
    protected JsonProperty<String> footerText;

    @Override
    protected void initFields() {
        setField("labelText", labelText = new JsonProperty<>(""));
        setField("hintText", hintText = new JsonProperty<>(""));
        setField("footerText", footerText = new JsonProperty<>(""));
    }

    public String getLabelText() {
        return labelText.getValue();
    }

    // The country code list shows the hint as its icon's address and the footer as its label
    public String getHintText() {
        return hintText.getValue();
    }

    public String getFooterText() {
        return footerText.getValue();
    }
}
