/*
 * Holds a minimum and a maximum integer as a JSON model, registered in initFields with zero
 * defaults and read back as plain ints by two getters.
 */
package app.config4;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

public class IntRange extends JsonModel {
    protected JsonProperty<Integer> min;
    protected JsonProperty<Integer> max;
    @Override
    protected void initFields() {
        setField(Strings.text("", ""), min = new JsonProperty<>(0));
        setField(Strings.text("", ""), max = new JsonProperty<>(0));
    }

    public int getMin() {
        return min.getValue();
    }
    public int getMax() {
        return max.getValue();
    }
}
