/*
 * JSON model with six properties: five strings defaulting to empty and one boolean defaulting to
 * false, each registered under its key in initFields. There are no getters, so the values are
 * reached through the protected fields, from subclasses or code in this package.
 */
package ui.settings;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

public class SettingsModel extends JsonModel {

    protected JsonProperty<String> primarySetting;

    protected JsonProperty<String> labelSetting;

    protected JsonProperty<Boolean> enabledSetting;

    protected JsonProperty<String> valueSetting;

    protected JsonProperty<String> secondarySetting;

    protected JsonProperty<String> extraSetting;

    @Override
    protected void initFields() {
        setField(Strings.get("", ""), primarySetting = new JsonProperty<>(""));
        setField(Strings.get("", ""), labelSetting = new JsonProperty<>(""));
        setField(Strings.get("", ""), enabledSetting = new JsonProperty<>(false));
        setField(Strings.get("", ""), valueSetting = new JsonProperty<>(""));
        setField(Strings.get("", ""), secondarySetting = new JsonProperty<>(""));
        setField(Strings.get("", ""), extraSetting = new JsonProperty<>(""));
    }
}
