package app.prefs;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.ui.tab.TabManager;
import app.strings.Strings;

public class StatePref extends JsonModel {

    protected JsonProperty<Integer> active;

    public static StatePref create() {
        StatePref pref = new StatePref();
        pref.active.setValue(TabManager.getInstance().getCount(Strings.decode("", "")) == 2 ? 1 : 0);
        return pref;
    }

    @Override
    protected void initFields() {
        setField(Strings.decode("", ""), active = new JsonProperty<>(0));
    }
}
