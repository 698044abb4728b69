package app.config4;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;

/**
 * Labels of the user's config: the long label (the session tag), the icon label (an image URL) and the
 * settings label (the new-user reward's text).
 */
public class LabelSettings extends JsonModel {
    protected JsonProperty<String> longLabel;
    protected JsonProperty<String> iconLabel;
    protected JsonProperty<String> settingsObject;

    @Override
    protected void initFields() {
        setField("longLabel", longLabel = new JsonProperty<>(""));
        setField("iconLabel", iconLabel = new JsonProperty<>(""));
        setField("settingsObject", settingsObject = new JsonProperty<>(""));
    }

    public String getLongLabel() {
        return longLabel.getValue();
    }

    public String getIconLabel() {
        return iconLabel.getValue();
    }

    public String getSettingsObject() {
        return settingsObject.getValue();
    }
}
