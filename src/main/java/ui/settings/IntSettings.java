/*
 * JSON model with two integer properties, a value and a limit, both defaulting to 0 and registered
 * in initFields. getIntValue and getLimit return their current values as int.
 */
package ui.settings;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

public class IntSettings extends JsonModel
{
    protected JsonProperty<Integer> valueSetting;
    protected JsonProperty<Integer> limitSetting;

    @Override
    protected void initFields() {
        setField(Strings.get("", ""), valueSetting = new JsonProperty<>(0));
        setField(Strings.get("", ""), limitSetting = new JsonProperty<>(0));
    }

    public int getLimit() {
        return limitSetting.getValue();
    }

    public int getIntValue() {
        return valueSetting.getValue();
    }
}
