/*
 * JSON model holding an integer default and an integer current value, both starting at 0.
 * initFields registers each one through setField under a looked-up name. setValue stores any int
 * without checking its range.
 */
package app.tabmodel;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

public class TabPrefs extends JsonModel{

    protected JsonProperty<Integer> defaultValue;
    protected JsonProperty<Integer> value;

    @Override
    protected void initFields() {
        setField(Strings.lookup("", ""), defaultValue = new JsonProperty<>(0));
        setField(Strings.lookup("", ""), value = new JsonProperty<>(0));
    }

    public void setValue(int kind){
        value.setValue(kind);
    }

    public int getIntValue(){
        return value.getValue();
    }

    public void setDefault(@TabStyle int defValue){
        defaultValue.setValue(defValue);
    }
}
