/*
 * Holds one configurable entry as a JsonModel: initFields creates ten JsonProperty holders with
 * defaults and registers each through setField under a key from Strings.decode. The getters and
 * setTitle then read or write those holders, while footer, note, hidden and priority are
 * registered but have no accessor in this class.
 */
package settings;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

public class ConfigItem extends JsonModel {
    protected JsonProperty<String> link;
    protected JsonProperty<String> title;
    protected JsonProperty<String> footer;
    protected JsonProperty<String> note;
    protected JsonProperty<String> summary;
    protected JsonProperty<String> subtitle;
    protected JsonProperty<Boolean> enabled;
    protected JsonProperty<Boolean>hidden;
    protected JsonProperty<Integer>   priority;
    protected JsonProperty<Integer> mode;

    @Override
    protected void initFields() {
        // Each field is assigned inside its setField call, so the holder exists and is registered
        // before any getter can run; defaults are 0, an empty string or false.
        setField(Strings.decode("", ""), priority = new JsonProperty<>(0));
        setField(Strings.decode("", ""), link = new JsonProperty<>(""));
        setField(Strings.decode("", ""), hidden = new JsonProperty<>(false));
        setField(Strings.decode("", ""), title = new JsonProperty<>(""));
        setField(Strings.decode("", ""), footer = new JsonProperty<>(""));
        setField(Strings.decode("", ""), note = new JsonProperty<>(""));
        setField(Strings.decode("", ""), summary = new JsonProperty<>(""));
        setField(Strings.decode("", ""), subtitle = new JsonProperty<>(""));
        setField(Strings.decode("", ""), enabled = new JsonProperty<>(false));
        setField(Strings.decode("", ""), mode = new JsonProperty<>(0));
    }
    public String getTitle(){return title.getValue();}
    /**
     * Mode is an integer code and only the exact value 1 counts as active, so the default 0, or 2,
     * both return false.
     */
    public boolean isModeActive(){return mode.getValue() == 1;}
    /**
     * Null is stored as an empty string, the same as the default, so a null argument leaves the
     * title readable as "" rather than null.
     */
    public void setTitle(String title){this.title.setValue(title == null ? "" : title);}
    public boolean isEnabled(){return enabled.getValue();}
    public String getLink(){return link.getValue();}
    public String getSubtitle(){return subtitle.getValue();}

    public String getSummary() {
        return summary.getValue();
    }
}
