package app.profile;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;

public class TokenParser extends JsonModel {
    protected JsonProperty<Integer> level;
    protected JsonProperty<Integer> mode;
    protected JsonProperty<String> price;

    @Override
    protected void initFields() {
        setField("level", level = new JsonProperty<>(-1));
        setField("mode", mode = new JsonProperty<>(-1));
        setField("price", price = new JsonProperty<>(""));
    }

    public void setInput(String input) {
        fromJson(input);
    }

    public int getLevel() {
        return level.getValue();
    }

    public int getMode() {
        return mode.getValue();
    }

    public String getPrice() {
        return price.getValue();
    }
}
