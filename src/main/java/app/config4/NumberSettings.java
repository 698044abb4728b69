package app.config4;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;

/**
 * A reward amount of the user's config: its value and the step it grows by.
 */
public class NumberSettings extends JsonModel {
    protected JsonProperty<Integer> maxValue;
    protected JsonProperty<Integer> stepValue;

    @Override
    protected void initFields() {
        setField("maxValue", maxValue = new JsonProperty<>(0));
        setField("stepValue", stepValue = new JsonProperty<>(0));
    }

    public int getMaxValue() {
        return maxValue.getValue();
    }

    public int getStepValue() {
        return stepValue.getValue();
    }
}
