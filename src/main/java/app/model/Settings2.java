/*
 * JSON model with a name, a label and an integer version registered by initFields, plus a
 * JSONObject that is not registered and is only set and read through setData and getData.
 */
package app.model;

import org.json.JSONObject;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

public class Settings2 extends JsonModel {

    protected JsonProperty<String> name;
    protected JsonProperty<String> label;
    protected JsonProperty<Integer> version;
    protected JSONObject data;

    @Override
    protected void initFields() {
        // Version starts at -1, unlike the zero defaults used by the other models here.
        setField(Strings.get("", ""), this.version = new JsonProperty<>(-1));
        setField(Strings.get("", ""), this.label = new JsonProperty<>(""));
        setField(Strings.get("", ""), this.name = new JsonProperty<>(""));
    }

    public int getVersion(){
        return this.version.getValue();
    }

    public void setData(JSONObject data){
        this.data = data;
    }

    public JSONObject getData(){
        return this.data;
    }

    public String getName() {
        return name.getValue();
    }
}
