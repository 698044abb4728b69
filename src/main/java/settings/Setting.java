/*
 * Plain holder for a setting's value, hint and position, filled in by a single configure call that
 * returns the same object so the call can be chained.
 */
package settings;

public class Setting {
	private String value;
	private String hint;
	private int position;
	private boolean enabled = true;
	private String key;
	public Setting configure(String value, String hint, int position){
		this.position = position;
		this.hint = hint;
		this.value = value;
		return this;
	}
	public String getValue(){return value;}
	public int getPosition(){return position;}
	public boolean isEnabled() {
		return enabled;
	}

	public String getHint() {
		return hint;
	}
	public String getKey(){return key;}
}
