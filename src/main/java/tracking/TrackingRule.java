package tracking;

/**
 * A view of the tabs that shows again which tabs are enabled.
 */
public interface TrackingRule {
    void updateVisibility();
}
