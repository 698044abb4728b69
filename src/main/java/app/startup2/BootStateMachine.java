/*
 * Declares the boot transition table used by EventTracker and maps state and event numbers to
 * GroupNames and KeyNames strings for log messages.
 */
package app.startup2;

import bootstate.GroupNames;
import bootstate.KeyNames;

import ui.settings.ListSettings;

import app.tracking2.EventTracker;

public class BootStateMachine extends EventTracker {

    public BootStateMachine() {
        super(0, true, ListSettings.bootOption, 2);
    }

    // addEntry(event, fromState, toState)
    @Override
    protected void initialize() {
        // Main path: events 1, 2, 3, 5, 7 and 9 carry state 0 through 1, 2, 3, 5 and 7 to 9;
        // states 4, 6 and 8 are waits left by events 3, 5 or 7.
        addEntry(1, 0, 1);
        addEntry(2, 1, 2);
        addEntry(3, 2, 3);
        addEntry(3, 4, 3);
        addEntry(4, 3, 4);
        addEntry(5, 3, 5);
        addEntry(5, 6, 5);
        addEntry(6, 5, 6);
        addEntry(7, 5, 7);
        addEntry(7, 6, 7);
        addEntry(7, 8, 7);
        addEntry(8, 7, 8);
        addEntry(9, 7, 9);
        addEntry(9, 10, 9);
        // Events 10 and 11 cross over: event 11 leads to state 10 and event 10 to state 11, and
        // only state 10 can return to 9.
        addEntry(11, 9, 10);
        addEntry(10, 9, 11);
        // Event 12 steps back into the state whose handler repeats the pending work.
        addEntry(12, 4, 3);
        addEntry(12, 5, 5);
        addEntry(12, 6, 5);
        addEntry(12, 8, 7);
        addEntry(12, 10, 9);
    }

    @Override
    protected String getKeyName(int key) {
        return KeyNames.keyNames.get(key);
    }

    @Override
    protected String getGroupName(int group) {
        return GroupNames.groupNames.get(group);
    }
}
