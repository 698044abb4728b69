package app.prefs;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

public class LabelPref extends JsonModel {

    protected JsonProperty<String> primaryLabel;
    protected JsonProperty<String> secondaryLabel;

    @Override
    protected void initFields() {
        setField(Strings.decode("", ""), primaryLabel = new JsonProperty<>(""));
        setField(Strings.decode("", ""), secondaryLabel = new JsonProperty<>(""));
    }

    public String getPrimaryLabel() {
        return primaryLabel.getValue();
    }

    public String getSecondaryLabel() {
        return secondaryLabel.getValue();
    }

}
