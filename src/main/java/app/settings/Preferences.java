/*
 * Stores a set of text, count and time settings as a BaseStore model, with timestamp and delay
 * held as longs and the counts as ints. initFields registers each property, and every property has
 * one setter that writes straight to it.
 */
package app.settings;

import app.model.json.JsonProperty;
import app.strings.Strings;

public class Preferences extends BaseStore {
    protected JsonProperty<String> description;
    protected JsonProperty<String> header;
    protected JsonProperty<String> locale;
    protected JsonProperty<String> hint;
    protected JsonProperty<String> footnote;
    protected JsonProperty<Integer> maxItems;
    protected JsonProperty<String> tag;
    protected JsonProperty<Long> timestamp;
    protected JsonProperty<Long> delay;
    protected JsonProperty<Integer> pageSize;
    protected JsonProperty<Integer> retryCount;
    protected JsonProperty<String> footer;
    protected JsonProperty<String> url;
    protected JsonProperty<Integer> minItems;

    @Override
    protected void initFields() {
        // Base fields are registered before these, the same order AdSettings uses.
        super.initFields();
        setField(Strings.text("", ""), description = new JsonProperty<>(""));
        setField(Strings.text("", ""), header = new JsonProperty<>(""));
        setField(Strings.text("", ""), locale = new JsonProperty<>(""));
        setField(Strings.text("", ""), hint = new JsonProperty<>(""));
        setField(Strings.text("", ""), footnote = new JsonProperty<>(""));
        setField(Strings.text("", ""), maxItems = new JsonProperty<>(0));
        setField(Strings.text("", ""), tag = new JsonProperty<>(""));
        // The L suffix is needed, because a plain 0 would box to Integer and fail to compile
        // against JsonProperty<Long>.
        setField(Strings.text("", ""), timestamp = new JsonProperty<>(0L));
        setField(Strings.text("", ""), delay = new JsonProperty<>(0L));
        setField(Strings.text("", ""), pageSize = new JsonProperty<>(0));
        setField(Strings.text("", ""), retryCount = new JsonProperty<>(0));
        setField(Strings.text("", ""), footer = new JsonProperty<>(""));
        setField(Strings.text("", ""), url = new JsonProperty<>(""));
        // minItems starts at -1, while every other integer property here starts at 0.
        setField(Strings.text("", ""), minItems = new JsonProperty<>(-1));
    }

    /**
     * Setters store the argument as given, so a null string is kept as null, unlike
     * PageSettings.setTag, which turns null into an empty string.
     */
    public void setDescription(String description) {
        this.description.setValue(description);
    }

    public void setFootnote(String footnote) {
        this.footnote.setValue(footnote);
    }

    public void setHeader(String header) {
        this.header.setValue(header);
    }

    public void setFooter(String footer) {
        this.footer.setValue(footer);
    }

    public void setDelay(long delay) {
        this.delay.setValue(delay);
    }

    public void setLocale(String locale) {
        this.locale.setValue(locale);
    }

    public void setPageSize(int pageSize) {
        this.pageSize.setValue(pageSize);
    }

    /**
     * Writes the tag property itself, whereas PageSettings.setTag writes into title.
     */
    public void setTag(String tag) {
        this.tag.setValue(tag);
    }

    public void setMaxItems(int maxItems) {
        this.maxItems.setValue(maxItems);
    }

    public void setUrl(String url) {
        this.url.setValue(url);
    }

    public void setRetryCount(int retryCount) {
        this.retryCount.setValue(retryCount);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp.setValue(timestamp);
    }

    public void setMinItems(int minItems) {
        this.minItems.setValue(minItems);
    }

    public void setHint(String hint) {
        this.hint.setValue(hint);
    }
}
