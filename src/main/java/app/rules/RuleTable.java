/*
 * Sets up the event table that RuleStore drives: the default constructor passes 0 and strict true
 * to EventTracker, initialize adds six entries, and the two name methods label events and groups
 * from the style name maps.
 */
package app.rules;

import app.tracking2.EventTracker;
import app.ui.theme.StatusBarStyleNames;
import app.ui.theme.TransparentStyleNames;

public class RuleTable extends EventTracker {

    public RuleTable() {
        this(0, true);
    }

    public RuleTable(int stateSet, boolean strict) {
        super(stateSet, strict);
    }

    @Override
    protected void initialize() {
        // The first argument of each entry uses the values 1 to 3 that RuleStore passes to
        // reportDefault.
        this.addEntry(1, 0, 1);
        this.addEntry(2, 1, 2);
        this.addEntry(2, 2, 3);
        this.addEntry(2, 3, 3);
        this.addEntry(3, 2, 3);
        this.addEntry(3, 3, 3);
    }

    @Override
    protected String getKeyName(int evt) {
        return TransparentStyleNames.labels.get(evt);
    }

    @Override
    protected String getGroupName(int state) {
        return StatusBarStyleNames.labels.get(state);
    }

}
