package app.network;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;

/**
 * The settings of one channel from the remote config (ui.settings.ExtraSettings), kept under the
 * channel's key.
 */
public class ConnectionInfo extends JsonModel {

    protected JsonProperty<Integer> key;

    @Override
    protected void initFields() {
        setField("key", key = new JsonProperty<>(0));
    }

    public int getKey() {
        return key.getValue();
    }
}
