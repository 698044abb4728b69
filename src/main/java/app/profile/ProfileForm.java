package app.profile;

import org.json.JSONObject;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;

public class ProfileForm extends JsonModel {
    protected JsonProperty<Integer> count;
    protected JsonProperty<Integer> age;

    @Override
    protected void initFields() {
        setField("count", count = new JsonProperty<>(0));
        setField("age", age = new JsonProperty<>(0));
    }

    public void parseJson(String json) {
        fromJson(json);
    }

    public int getCount() {
        return count.getValue();
    }

    public int getAge() {
        return age.getValue();
    }

    public void fillFromJson(JSONObject json) {
        fromJsonObject(json);
    }
}
