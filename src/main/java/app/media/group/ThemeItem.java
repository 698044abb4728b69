/*
 * Holds the text and visibility settings of a themed item as named JSON properties. initFields
 * registers each property with its default value through JsonModel.setField. The getters then read
 * the current values back from those properties.
 */
package app.media.group;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

public class ThemeItem extends JsonModel {
            
            /**
             * These fields are assigned only inside initFields, so they stay null until it has
             * run, and every getter relies on that call coming first.
             */
            protected JsonProperty<Boolean> titleVisible;
            protected JsonProperty<String> subtitle;
            protected JsonProperty<Boolean> iconVisible;
            protected JsonProperty<String> hint;
            protected JsonProperty<Boolean> subtitleVisible;
            protected JsonProperty<String> title;
            protected JsonProperty<String> label;
            protected JsonProperty<String> description;
            protected JsonProperty<String> footer;

    /**
     * Each setField pairs a looked-up key with a new property. The three flags default to false
     * and the six text fields default to "".
     */
    @Override
    protected void initFields() {

        setField(Strings.lookup("", ""),
                 titleVisible = new JsonProperty<Boolean>(false));
			
        setField(Strings.lookup("", ""),
                 subtitle = new JsonProperty<String>(""));
			
        setField(Strings.lookup("", ""),
                 iconVisible = new JsonProperty<Boolean>(false));
			
        setField(Strings.lookup("", ""),
                 hint = new JsonProperty<String>(""));
			
        setField(Strings.lookup("", ""),
                 subtitleVisible = new JsonProperty<Boolean>(false));
			
        setField(Strings.lookup("", ""),
                 title = new JsonProperty<String>(""));
			
        setField(Strings.lookup("", ""),
                 label = new JsonProperty<String>(""));
			
        setField(Strings.lookup("", ""),
                 description = new JsonProperty<String>(""));
			
        setField(Strings.lookup("", ""),
                 footer = new JsonProperty<String>(""));
    }

    /**
     * The boolean getters unbox the stored Boolean, so a null value held by the property would
     * throw NullPointerException here.
     */
    public boolean isSubtitleVisible() {
        return subtitleVisible.getValue();
    }			
			
    public boolean isTitleVisible() {
        return titleVisible.getValue();
    }			
			
    public boolean isIconVisible() {
        return iconVisible.getValue();
    }			
			
    public String getTitle() {
        return title.getValue();
    }			
			
    public String getSubtitle() {
        return subtitle.getValue();
    }			
			
    public String getLabel() {
        return label.getValue();
    }			
			
    public String getHint() {
        return hint.getValue();
    }
}
