package app.prefs;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

public class RangePref extends JsonModel {

    protected JsonProperty<Integer> minValue;
    protected JsonProperty<Integer> maxValue;

    @Override
    protected void initFields() {
        setField(Strings.decode("", ""), minValue = new JsonProperty<>(0));
        setField(Strings.decode("", ""), maxValue = new JsonProperty<>(0));
    }

    public int getMinValue() {
        return minValue.getValue();
    }
}
