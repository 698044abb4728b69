package app.model2;

import app.model.json.JsonProperty;

/**
 * A share request: title names the target, priority the index of the content to share
 * (below zero when the page gives a text instead), name the text.
 */
public class Tag extends Account {

    protected JsonProperty<Integer> priority;
    protected JsonProperty<String> name;

    @Override
    protected void initFields() {
        super.initFields();
        setField("priority", priority = new JsonProperty<>(-1));
        setField("name", name = new JsonProperty<>(""));
    }

    public int getPriority() {
        return priority.getValue();
    }

    public String getName() {
        return name.getValue();
    }
}
