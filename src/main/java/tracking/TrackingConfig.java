package tracking;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * A tab of the main screen's bar: its type, position, title, icons and text colours (normal and
 * selected), the event key and value its selection reports, and the tabs it goes with.
 */
public class TrackingConfig {

    /** A tab type (see app.config3.TabRegistry) */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    public final int type;
    public final int index;
    public final String title;
    public final int normalImageRes;
    public final int selectedImageRes;
    public final int normalTextColor;
    public final int selectedTextColor;
    public final String eventKey;
    public final String eventValue;
    public final List<Integer> relatedTabs;

    public TrackingConfig(int type, int index, String title, int normalImageRes, int selectedImageRes,
                          int normalTextColor, int selectedTextColor, String eventKey, String eventValue,
                          List<Integer> relatedTabs) {
        this.type = type;
        this.index = index;
        this.title = title;
        this.normalImageRes = normalImageRes;
        this.selectedImageRes = selectedImageRes;
        this.normalTextColor = normalTextColor;
        this.selectedTextColor = selectedTextColor;
        this.eventKey = eventKey;
        this.eventValue = eventValue;
        this.relatedTabs = relatedTabs;
    }
}
