package app.config4;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;

/**
 * A notice line of the user's config, shown in the earn page's horn when there are no records.
 */
public class TitleSettings extends JsonModel {
    protected JsonProperty<String> titleText;

    @Override
    protected void initFields() {
        setField("titleText", titleText = new JsonProperty<>(""));
    }

    public String getTitleText() {
        return titleText.getValue();
    }
}
