/*
 * Models one record as a JsonModel with nine properties registered in initFields. equals compares
 * two records by the current values of all nine properties rather than by identity. The accessors
 * expose code, author, index, lock state, visibility and start time, and only visibility and start
 * time can be written.
 */
package settings;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import java.util.Objects;
import app.strings.Strings;

public class RecordItem extends JsonModel {
	protected JsonProperty<String> author;
	protected JsonProperty<String> name;
	protected JsonProperty<String> code;
	protected JsonProperty<Long> timestamp;
	protected JsonProperty<Long> startTime;
	protected JsonProperty<Long> endTime;
	protected JsonProperty<Boolean> locked;
	protected JsonProperty<Boolean> visible;
	protected JsonProperty<Integer> index;
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// The getClass comparison means an instance of a subclass never equals a plain RecordItem,
		// even when every property matches.
		if (o == null || getClass() != o.getClass()) return false;
		RecordItem that = (RecordItem) o;
		// Every property takes part, so changing any one, for example through setStartTime, makes
		// a record stop equalling a copy it matched before.
		return Objects.equals(index.getValue(), that.index.getValue()) && visible.getValue() == that.visible.getValue() && Objects.equals(author.getValue(), that.author.getValue()) && Objects.equals(name.getValue(), that.name.getValue()) && Objects.equals(code.getValue(), that.code.getValue()) && Objects.equals(locked.getValue(), that.locked.getValue())
				&& Objects.equals(timestamp.getValue(), that.timestamp.getValue()) && Objects.equals(startTime.getValue(), that.startTime.getValue()) && Objects.equals(endTime.getValue(), that.endTime.getValue());
	}
	@Override
	protected void initFields() {
		setField(Strings.decode("", ""), index = new JsonProperty<>(0));
		setField(Strings.decode("", ""), author = new JsonProperty<>(""));
		setField(Strings.decode("", ""), name = new JsonProperty<>(""));
		setField(Strings.decode("", ""), code = new JsonProperty<>(""));
		setField(Strings.decode("", ""), locked = new JsonProperty<>(false));
		setField(Strings.decode("", ""), timestamp = new JsonProperty<>(0L));
		setField(Strings.decode("", ""), startTime = new JsonProperty<>(0L));
		setField(Strings.decode("", ""), endTime = new JsonProperty<>(0L));
		setField(Strings.decode("", ""), visible = new JsonProperty<>(false));
	}
	public String getCode() {
		return code.getValue();
	}
	/**
	 * getIndex and isLocked unbox the stored Integer and Boolean to int and boolean, and the
	 * defaults 0 and false apply until a value is set.
	 */
	public void setVisible(boolean isVisible){this.visible.setValue(isVisible);}public String getAuthor() {return author.getValue();}public int getIndex(){return index.getValue();}public boolean isLocked() {return locked.getValue();}
	public boolean isVisible(){return visible.getValue();}
	public long getStartTime(){return startTime.getValue();}
	/**
	 * Start time is a long whose default 0 stays until this setter runs or a value is supplied.
	 */
	public void setStartTime(long time){startTime.setValue(time);}
}
