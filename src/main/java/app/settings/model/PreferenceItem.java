/*
 * Holds one preference entry as a JsonModel whose fields are JsonProperty wrappers registered with
 * setField in initFields under keys from Strings.get. The getters and setters read and write
 * through those wrappers. The item list is stored as wrappers and converted to or from plain
 * strings on each call. createItem supplies an empty-string property whenever a new element is
 * needed for that list. The formatted getters pass the stored text through
 * AppInfoUtils.lookupValue.
 */
package app.settings.model;

import java.util.ArrayList;
import java.util.List;

import app.info.AppInfoUtils;
import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

/**
 * Model class for each Preference item
 */
public class PreferenceItem extends JsonModel {
    protected JsonProperty<String> title;
    protected JsonProperty<String> subtitle;
    protected JsonProperty<String> summary;
    protected JsonProperty<Boolean> enabled;
    protected JsonProperty<Boolean> visible;
    protected JsonProperty<Boolean> expanded;
    protected JsonProperty<Boolean> checked;
    protected List<JsonProperty<String>> items;

    /**
     * Getters and setters dereference these fields, so initFields must run before them; strings
     * start empty and booleans start false.
     */
    @Override
    protected void initFields() {
        setField(Strings.get("", ""), title = new JsonProperty<>(""));
        setField(Strings.get("", ""), summary = new JsonProperty<>(""));
        setField(Strings.get("", ""), subtitle = new JsonProperty<>(""));
        setField(Strings.get("", ""), items = new ArrayList<>());
        setField(Strings.get("", ""), enabled = new JsonProperty<>(false));
        setField(Strings.get("", ""), visible = new JsonProperty<>(false));
        setField(Strings.get("", ""), expanded = new JsonProperty<>(false));
        setField(Strings.get("", ""), checked = new JsonProperty<>(false));
    }

    /**
     * Replaces the whole list: it clears first, then wraps each string, so ["a","b"] becomes two
     * properties holding "a" and "b"; a null list leaves it empty.
     */
    public void setItems(List<String> itList) {
        this.items.clear();
        if (null != itList) {
            for (String it : itList) {
                items.add(new JsonProperty<>(it));
            }
        }
    }

    /**
     * Builds a new list of unwrapped values on each call, so editing the result leaves items
     * unchanged.
     */
    public List<String> getItems() {
        List<String> itList = new ArrayList<>();
        for (JsonProperty<String> it : items) {
            itList.add(it.getValue());
        }
        return itList;
    }

    /**
     * Compares by identity, so only the items list gets an empty-string element; any other field
     * falls back to the JsonModel behaviour.
     */
    @Override
    protected JsonProperty createItem(Object field) {
        if (items == field) {
            return new JsonProperty<>("");
        }
        return super.createItem(field);
    }

    public PreferenceItem() {
    }

    /**
     * Every value goes through its setter, so the wrapper fields must already exist; a null items
     * argument leaves the list empty.
     */
    public PreferenceItem(
            String title,
            String summary,
            String subtitle,
            List<String> items,
            boolean enabled,
            boolean visible,
            boolean expanded,
            boolean checked
    ) {
        setTitle(title);
        setSummary(summary);
        setSubtitle(subtitle);
        setItems(items);
        setEnabled(enabled);
        setVisible(visible);
        setExpanded(expanded);
        setChecked(checked);
    }

    public String getTitle() {
        return title.getValue();
    }

    public void setTitle(String title) {
        this.title.setValue(title);
    }

    public void setVisible(boolean visible) {
        this.visible.setValue(visible);
    }

    /**
     * Passes the raw summary through AppInfoUtils.lookupValue; getFormattedSubtitle does the same
     * for the subtitle.
     */
    public String getFormattedSummary() {
        return AppInfoUtils.lookupValue(getSummary());
    }

    public void setExpanded(boolean expanded) {
        this.expanded.setValue(expanded);
    }

    public boolean isEnabled() {
        return enabled.getValue();
    }

    public void setChecked(boolean checked) {
        this.checked.setValue(checked);
    }

    public void setEnabled(boolean enabled) {
        this.enabled.setValue(enabled);
    }

    public String getSubtitle() {
        return subtitle.getValue();
    }

    public void setSubtitle(String subtitle) {
        this.subtitle.setValue(subtitle);
    }

    public String getFormattedSubtitle() {
        return AppInfoUtils.lookupValue(getSubtitle());
    }

    public void setSummary(String summary) {
        this.summary.setValue(summary);
    }

    public String getSummary() {
        return summary.getValue();
    }
}
