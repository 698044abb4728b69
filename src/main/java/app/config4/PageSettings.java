/*
 * Describes one page as a JSON model made of scalar properties, nested models and a list of
 * TitleSettings entries. initFields registers every part through setField. fromJsonObject empties
 * the list before handing source to the base parser, which asks createItem what type to build for
 * each list entry. Callers get the nested models and the list as live objects, and
 * getPrimaryOrFallbackLayout chooses between the two label layouts.
 */
package app.config4;

import android.text.TextUtils;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PageSettings extends JsonModel {
    protected JsonProperty<String> title;
    protected JsonProperty<String> summary;
    protected JsonProperty<String> subtitle;
    protected JsonProperty<Integer> count;
    protected JsonProperty<Integer> index;
    protected JsonProperty<String> caption;
    protected JsonProperty<Boolean> visible;

    protected LabelSettings fallbackLayout;
    protected LabelSettings primaryLayout;
    protected JsonProperty<String> label;
    protected JsonProperty<Boolean> enabled;
    protected RetrySettings listener;
    protected CounterSettings details;

    protected Dimensions counters;
    protected PageAdSettings adSettings;
    protected IntRange range;
    protected List<TitleSettings> items;
    @Override
    protected void initFields() {
        setField(Strings.text("", ""), title = new JsonProperty<>(""));
        setField(Strings.text("", ""), summary = new JsonProperty<>(""));
        setField(Strings.text("", ""), subtitle = new JsonProperty<>(""));
        setField(Strings.text("", ""), count = new JsonProperty<>(0));
        setField(Strings.text("", ""), index = new JsonProperty<>(0));
        setField(Strings.text("", ""), caption = new JsonProperty<>(""));
        setField(Strings.text("", ""), visible = new JsonProperty<>(false));
        setField(Strings.text("", ""), fallbackLayout = new LabelSettings());
        setField(Strings.text("", ""), primaryLayout = new LabelSettings());
        setField(Strings.text("", ""), label = new JsonProperty<>(""));
        setField(Strings.text("", ""), enabled = new JsonProperty<>(false));
        setField(Strings.text("", ""), listener = new RetrySettings());
        setField(Strings.text("", ""), details = new CounterSettings());
        setField(Strings.text("", ""), counters = new Dimensions());
        setField(Strings.text("", ""), adSettings = new PageAdSettings());
        setField(Strings.text("", ""), range = new IntRange());
        setField(Strings.text("", ""), items = new ArrayList<>());
    }
    /**
     * Picks the primary layout unless it is null or its longLabel is null or empty, as
     * TextUtils.isEmpty tests; for example a primary longLabel of "" returns fallbackLayout, even
     * when the fallback's own longLabel is also empty.
     */
    public LabelSettings getPrimaryOrFallbackLayout() {
        return primaryLayout == null || TextUtils.isEmpty(primaryLayout.longLabel.getValue()) ? fallbackLayout : primaryLayout;
    }
    @Override
    public void fromJsonObject(JSONObject source) {
        // Empties items before the base parse, so the list is rebuilt from source rather than
        // starting with entries kept from an earlier load.
        items.clear();
        super.fromJsonObject(source);
    }
    // Entries of the items list are parsed as TitleSettings.
    @Override
    protected JsonProperty createItem(Object field) {
        return field == items ? new TitleSettings() : super.createItem(field);
    }
    public String getTitle() {
        return title.getValue();
    }
    public void setEnabled(boolean enabled) {
        this.enabled.setValue(enabled);
    }
    /**
     * Returns the list object itself, so changes made by a caller show up in this model.
     */
    public List<TitleSettings> getItems() {
        return items;
    }
    public IntRange getRange() {
        return range;
    }
    public String getLabel() {
        return label.getValue();
    }
    /**
     * Writes into title, not a separate tag property; a null tag is stored as an empty string, so
     * setTag(null) makes getTitle return "".
     */
    public void setTag(String tag) {
        title.setValue(tag == null ? "" : tag);
    }
    public PageAdSettings getAdSettings() {
        return adSettings;
    }
    public boolean isEnabled() {
        return enabled.getValue();
    }

    public Dimensions getCounters() {
        return counters;
    }
}
