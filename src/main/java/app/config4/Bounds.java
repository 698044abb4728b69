/*
 * Holds a lower and an upper integer as a JSON model, with initFields registering both through
 * setField and giving each a default of zero.
 */
package app.config4;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

public class Bounds extends JsonModel {
    protected JsonProperty<Integer> lower;
    protected JsonProperty<Integer> upper;
    @Override
    protected void initFields() {
        setField(Strings.text("", ""), lower = new JsonProperty<>(0));
        setField(Strings.text("", ""), upper = new JsonProperty<>(0));
    }
}
