package app.prefs;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

public class LevelPref extends JsonModel {

    protected JsonProperty<Integer> level;

    @Override
    protected void initFields() {
        setField(Strings.decode("", ""), level = new JsonProperty<>(0));
    }

    public void setLevel(int level) {
        this.level.setValue(level);
    }

}
