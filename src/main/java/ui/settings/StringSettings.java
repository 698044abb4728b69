/*
 * JSON model with one string property that defaults to empty, registered in initFields and
 * returned by getStringValue.
 */
package ui.settings;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

public class StringSettings extends JsonModel
{
    protected JsonProperty<String> valueSetting;

    @Override
    protected void initFields() {
        setField(Strings.get("", ""), valueSetting = new JsonProperty<>(""));
    }

    public String getStringValue() {
        return valueSetting.getValue();
    }
}
