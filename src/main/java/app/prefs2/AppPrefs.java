/*
 * Holds an integer index (default 0) and a string name (default empty) as JSON-backed properties
 * registered with the JsonModel base in initFields; the accessors pass straight through to them.
 */
package app.prefs2;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

public class AppPrefs extends JsonModel {
	
	protected JsonProperty<Integer> index;
	protected JsonProperty<String> name;
	
	@Override
	protected void initFields() {
		setField(Strings.get("", ""), index = new JsonProperty<>(0));
		setField(Strings.get("", ""), name = new JsonProperty<>(""));
	}
	
	public void setName(String name) {
		this.name.setValue(name);
	}
	
	public int getIndex() {
		return index.getValue();
	}
	
	public void setIndex(int index) {
		this.index.setValue(index);
	}
}
