package app.prefs;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

public class PrefItem extends JsonModel {

    protected JsonProperty<String> title;
    protected JsonProperty<Boolean> enabled;
    protected JsonProperty<String> summary;

    @Override
    protected void initFields() {
        setField(Strings.decode("", ""), title = new JsonProperty<>(""));
        setField(Strings.decode("", ""), summary = new JsonProperty<>(""));
        setField(Strings.decode("", ""), enabled = new JsonProperty<>(false));
    }

    public void setValues(String title, String summary, boolean enabled) {
        this.title.setValue(title);
        this.summary.setValue(summary);
        this.enabled.setValue(enabled);
    }

    public String getTitle() {
        return title.getValue();
    }

    public void setSummary(String summary) {
        this.summary.setValue(summary == null ? "" : summary);
    }

    public void setEnabled(boolean enabled) {
        this.enabled.setValue(enabled);
    }

    public boolean isEnabled() {
        return enabled.getValue();
    }

    public void setTitle(String title) {
        this.title.setValue(title == null ? "" : title);
    }

    public String getSummary() {
        return summary.getValue();
    }

}
