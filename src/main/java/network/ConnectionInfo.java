package network;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;

/**
 * One connection type (key, one of the labels of app.model.StatusLabels) and whether the device
 * is connected through it now.
 */
public class ConnectionInfo extends JsonModel {

    protected JsonProperty<String> key;
    protected JsonProperty<Boolean> available;

    public ConnectionInfo() {
    }

    public ConnectionInfo(String key, boolean available) {
        this.key.setValue(key == null ? "" : key);
        this.available.setValue(available);
    }

    @Override
    protected void initFields() {
        setField("key", key = new JsonProperty<>(""));
        setField("available", available = new JsonProperty<>(false));
    }

    @Override
    public void setValue(Object value) {
        if (value instanceof String) {
            key.setValue((String) value);
        } else {
            super.setValue(value);
        }
    }

    public String getKey() {
        return key.getValue();
    }

    public boolean isAvailable() {
        return available.getValue();
    }
}
