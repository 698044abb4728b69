package app.prefs;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

public class ConstPref extends JsonModel {

    public final static String DEFAULT_KEY = Strings.decode("", "");

    protected JsonProperty<String> label;

    public static ConstPref create() {
        ConstPref pref = new ConstPref();
        pref.label.setValue(DEFAULT_KEY);
        return pref;
    }

    @Override
    protected void initFields() {
        setField(Strings.decode("", ""), label = new JsonProperty<>(""));
    }
}
