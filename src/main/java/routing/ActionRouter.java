package routing;

import java.util.HashSet;
import java.util.Set;

import app.config3.TabRegistry;
import tracking.TrackingConfig;
import tracking.TrackingRule;

/**
 * The tabs of the main screen's bar (from TabRegistry) and the views that show them.
 */
public class ActionRouter {

    private final Set<TrackingRule> rules = new HashSet<>();

    // A tab is enabled when it is in the tab order and has its config
    public boolean isEnabled(int mode) {
        for (int tab : TabRegistry.tabOrder) {
            if (tab == mode) {
                return getConfig(mode) != null;
            }
        }
        return false;
    }

    public TrackingConfig getConfig(int mode) {
        return TabRegistry.getTabs().get(mode);
    }

    public void bind(TrackingRule rule) {
        if (rule == null || !rules.add(rule)) {
            return;
        }
        rule.updateVisibility();
    }
}
