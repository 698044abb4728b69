/*
 * Holds a width, a height and a name as a JSON model; initFields registers them through setField
 * with zero or empty-string defaults, and two getters return width and height as plain ints.
 */
package app.config4;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

public class Dimensions extends JsonModel {
    protected JsonProperty<Integer> width;
    protected JsonProperty<String> name;
    protected JsonProperty<Integer> height;

    @Override
    protected void initFields() {
        setField(Strings.text("", ""), width = new JsonProperty<>(0));
        setField(Strings.text("", ""), height = new JsonProperty<>(0));
        setField(Strings.text("", ""), name = new JsonProperty<>(""));
    }

    public int getWidth() {
        return width.getValue();
    }

    public int getHeight() {
        return height.getValue();
    }
}
