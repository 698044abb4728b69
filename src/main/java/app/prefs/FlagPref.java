package app.prefs;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

public class FlagPref extends JsonModel {

    protected JsonProperty<Boolean> flag;
    protected JsonProperty<Long> timestamp;
    protected JsonProperty<String> name;

    @Override
    protected void initFields() {
        setField(Strings.decode("", ""), flag = new JsonProperty<>(false));
        setField(Strings.decode("", ""), name = new JsonProperty<>(""));
        setField(Strings.decode("", ""), timestamp = new JsonProperty<>(0L));
    }

    public boolean isFlag() {
        return flag.getValue();
    }

    public long getTimestamp() {
        return timestamp.getValue();
    }

}
