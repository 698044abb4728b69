package app.config7;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;

/**
 * The stored settings that SettingsManager keeps: the debug flag and four keys, each settable
 * by the remote settings' JSON.
 */
public class ConfigData extends JsonModel {
    protected JsonProperty<Boolean> debugKey;
    protected JsonProperty<String> primaryKey;
    protected JsonProperty<String> secondaryKey;
    protected JsonProperty<String> tertiaryKey;
    protected JsonProperty<String> quaternaryKey;

    @Override
    protected void initFields() {
        setField("debugKey", debugKey = new JsonProperty<>(false));
        setField("primaryKey", primaryKey = new JsonProperty<>(""));
        setField("secondaryKey", secondaryKey = new JsonProperty<>(""));
        setField("tertiaryKey", tertiaryKey = new JsonProperty<>(""));
        setField("quaternaryKey", quaternaryKey = new JsonProperty<>(""));
    }

    public void setDebugKey(boolean debug) {
        debugKey.setValue(debug);
    }

    public void setPrimaryKey(String key) {
        primaryKey.setValue(key);
    }

    public void setSecondaryKey(String key) {
        secondaryKey.setValue(key);
    }

    public void setTertiaryKey(String key) {
        tertiaryKey.setValue(key);
    }

    public void setQuaternaryKey(String key) {
        quaternaryKey.setValue(key);
    }

}
