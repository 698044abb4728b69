package app.network;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;

/**
 * The settings of one channel from the remote config (ui.settings.ExtraSettings), kept under the
 * channel's key; the config dispatch (the EventDispatcher of events3) keeps one per channel and hands
 * it the channel's values from the SDK's init data.
 */
public class ConnectionInfo extends JsonModel {

    protected JsonProperty<Integer> key;
    // the values the config dispatch last handed this channel
    private Object value;
    private Object extra;

    public ConnectionInfo() {
    }

    public ConnectionInfo(int key) {
        this.key.setValue(key);
    }

    @Override
    protected void initFields() {
        setField("key", key = new JsonProperty<>(0));
    }

    public int getKey() {
        return key.getValue();
    }

    public void report(Object value, Object extra) {
        this.value = value;
        this.extra = extra;
    }
}
