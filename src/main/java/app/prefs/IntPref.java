package app.prefs;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

public class IntPref extends JsonModel {

    protected JsonProperty<Integer> value2;

    @Override
    protected void initFields() {
        setField(Strings.decode("", ""), value2 = new JsonProperty<>(0));
    }

    public int getValue2() {
        return value2.getValue();
    }
}
