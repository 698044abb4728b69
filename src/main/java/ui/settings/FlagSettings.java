/*
 * JSON model with a boolean flag that defaults to false and a name string that defaults to empty.
 * initFields registers both properties under their keys, and isEnabled and getName return their
 * current values.
 */
package ui.settings;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

public class FlagSettings extends JsonModel
{
    protected JsonProperty<Boolean> flagSetting;
    protected JsonProperty<String> nameSetting;

    @Override
    protected void initFields() {
        setField(Strings.get("", ""), flagSetting = new JsonProperty<>(false));
        setField(Strings.get("", ""), nameSetting = new JsonProperty<>(""));
    }

    public String getName() {
        return nameSetting.getValue();
    }

    public boolean isEnabled() {
        return flagSetting.getValue();
    }
}
