/*
 * Holds eight JSON-backed settings, two integers and six strings, each registered with the
 * JsonModel base in initFields under a key from Strings.get along with its default. The public
 * getters and setters read and write the value inside the matching JsonProperty.
 */
package app.prefs2;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

public class SettingsPrefs extends JsonModel {
	
	protected JsonProperty<Integer> position;
	protected JsonProperty<String> title;
	protected JsonProperty<String> subtitle;
	protected JsonProperty<String> hint;
	protected JsonProperty<String> caption;
	protected JsonProperty<Integer> limit;
	protected JsonProperty<String> message;
	protected JsonProperty<String> label;
	
	@Override
	protected void initFields() {
		// Each property is assigned to its field inside the setField call, so the accessors work
		// on the same instance the base model registered.
		setField(Strings.get("", ""), position = new JsonProperty<>(0));
		// The limit starts at -1 rather than 0, so getLimit returns -1 until a value is set.
		setField(Strings.get("", ""), limit = new JsonProperty<>(-1));
		setField(Strings.get("", ""), title = new JsonProperty<>(""));
		setField(Strings.get("", ""), subtitle = new JsonProperty<>(""));
		setField(Strings.get("", ""), hint = new JsonProperty<>(""));
		setField(Strings.get("", ""), label = new JsonProperty<>(""));
		setField(Strings.get("", ""), caption = new JsonProperty<>(""));
		// The message is the one string setting whose default is not the empty string; its default
		// also comes from Strings.get.
		setField(Strings.get("", ""), message = new JsonProperty<>(Strings.get("", "")));
	}
	
	public String getMessage() {
		return message.getValue();
	}
	
	public void setMessage(String message) {
		this.message.setValue(message);
	}
	
	public void setPosition(int position) {
		this.position.setValue(position);
	}
	
	public String getTitle() {
		return title.getValue();
	}
	
	public int getLimit() {
		return limit.getValue();
	}
	
	public void setTitle(String title) {
		this.title.setValue(title);
	}
	
	public void setLimit(int limit) {
		this.limit.setValue(limit);
	}
	
	public void setSubtitle(String subtitle) {
		this.subtitle.setValue(subtitle);
	}
	
	public String getSubtitle() {
		return subtitle.getValue();
	}
}
