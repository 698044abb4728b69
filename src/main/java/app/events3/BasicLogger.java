/*
 * Tracker that starts at group 0 with the async flag set, registers two entries on initialize, and
 * names keys through StateNames and groups through ConnectionKeys.
 */
package app.events3;

import app.connection.ConnectionKeys;

import app.connection.StateNames;

import app.tracking2.EventTracker;

public class BasicLogger extends EventTracker {

    @Override
    protected void initialize() {
        addEntry(1, 0, 1);
        addEntry(2, 1, 2);
    }

    public BasicLogger() {
        super(0, true);
    }

    @Override
    protected String getKeyName(int key) {
        return StateNames.names.get(key);
    }

    @Override
    protected String getGroupName(int group) {
        return ConnectionKeys.names.get(group);
    }
}
