/*
 * Fills an EventTracker subclass with a fixed table of integer triples and resolves ids to names
 * through KeyNames and GroupNames.
 */
package app.endcard;

import app.tracking2.EventTracker;
import app.web.GroupNames;
import app.web.KeyNames;

/**
 * 埋点规范表
 */
public class SpecTable extends EventTracker {

    @Override
    protected void initialize() {
        addEntry(1, 0, 1);
        addEntry(1, 1, 1);
        addEntry(1, 2, 1);
        addEntry(2, 0, 2);
        addEntry(2, 1, 2);
        addEntry(2, 2, 2);
        addEntry(3, 0, 1);
        addEntry(3, 1, 1);
        addEntry(3, 2, 1);
        addEntry(4, 0, 1);
        addEntry(4, 1, 1);
        addEntry(4, 2, 1);
        addEntry(5, 0, 3);
        addEntry(5, 1, 3);
        addEntry(5, 2, 3);
        addEntry(5, 3, 3);
        addEntry(6, 0, 2);
        addEntry(6, 1, 2);
        addEntry(6, 2, 2);
        addEntry(7, 3, 4);

    }

    public SpecTable(int appKey, boolean preFetch) {
        super(appKey, preFetch);
    }

    @Override
    protected String getKeyName(int id) {
        return KeyNames.nameOf(id);
    }

    @Override
    protected String getGroupName(int id) {
        return GroupNames.nameOf(id);
    }
}
