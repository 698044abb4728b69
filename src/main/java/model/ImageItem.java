package model;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;

/**
 * The user's picture: its data (a base64 data string), the id the server gave it, and whether it
 * is the default picture.
 */
public class ImageItem extends JsonModel {
    protected JsonProperty<String> data;
    protected JsonProperty<String> id;
    protected JsonProperty<Boolean> isDefault;

    @Override
    protected void initFields() {
        setField("data", data = new JsonProperty<>(""));
        setField("id", id = new JsonProperty<>(""));
        setField("isDefault", isDefault = new JsonProperty<>(true));
    }

    public void setValues(String data, String id, boolean isDefault) {
        this.data.setValue(data == null ? "" : data);
        this.id.setValue(id == null ? "" : id);
        this.isDefault.setValue(isDefault);
    }
}
