package app.prefs;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

public class CounterPref extends JsonModel {

    protected JsonProperty<Integer> counter;

    @Override
    protected void initFields() {
        setField(Strings.decode("", ""), counter = new JsonProperty<>(0));
    }

    public void setCounter(int counter) {
        this.counter.setValue(counter);
    }

}
