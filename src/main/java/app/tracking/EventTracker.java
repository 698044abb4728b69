/*
 * Configures a base tracker by adding four fixed entries during initialization, naming keys from
 * DefaultStyleNames labels and groups from LightBarStyleNames labels. The no-argument constructor
 * passes percent 0 with allow true.
 */
package app.tracking;

import app.ui.theme.DefaultStyleNames;
import app.ui.theme.LightBarStyleNames;

public class EventTracker extends app.tracking2.EventTracker {

    public EventTracker() {
        this(0, true);
    }

    public EventTracker(int percent, boolean allow) {
        super(percent, allow);
    }

    @Override
    protected void initialize() {
        addEntry(1, 0, 1);
        addEntry(1, 3, 2);
        addEntry(2, 1, 2);
        addEntry(3, 2, 3);
    }

    @Override
    protected String getKeyName(int key) {
        return DefaultStyleNames.labels.get(key);
    }

    @Override
    protected String getGroupName(int group) {
        return LightBarStyleNames.labels.get(group);
    }
}
