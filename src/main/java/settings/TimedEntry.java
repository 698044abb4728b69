/*
 * Records a sized, labelled entry with a timestamp as a JsonModel. update overwrites label, size
 * and timestamp together, while setTimestamp changes only the time.
 */
package settings;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

public class TimedEntry extends JsonModel {
	protected JsonProperty<String> label;
	protected JsonProperty<String> name;
	protected JsonProperty<Integer> size;
	protected JsonProperty<Long> timestamp;

	@Override
	protected void initFields() {
		// name keeps its empty default unless set elsewhere, because neither update nor any setter
		// in this class writes it.
		setField(Strings.decode("", ""), name = new JsonProperty<>(""));
		setField(Strings.decode("", ""), label = new JsonProperty<>(""));
		setField(Strings.decode("", ""), size = new JsonProperty<>(0));
		setField(Strings.decode("", ""), timestamp = new JsonProperty<>(0L));
	}
	public void setTimestamp(long timestamp){this.timestamp.setValue(timestamp);}
	public long getTimestamp(){return timestamp.getValue();}
	// the name argument is accepted but not stored
	public void update(int size, String name, String label, long timestamp) {
		this.label.setValue(label);
		this.size.setValue(size);
		this.timestamp.setValue(timestamp);
	}
}
