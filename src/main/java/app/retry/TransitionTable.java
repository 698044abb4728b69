/*
 * Defines the transition rows for TaskController's state machine and names its groups and keys
 * through StatusMessages and ErrorMessages.
 */
package app.retry;

import app.message.StatusMessages;
import app.message.ErrorMessages;

import app.tracking2.EventTracker;

public class TransitionTable extends EventTracker {

    @Override
    protected void initialize() {
        // Rows are (reported value, group, group); value 11 is listed for groups 2, 3, 4 and 6,
        // all paired with 7, and start() reports 1 only from group 0.
        addEntry(1,  0, 1);
        addEntry(2,  1, 2);
        addEntry(3,  2, 3);
        addEntry(4,  3, 4);
        addEntry(5,  4 , 3);
        addEntry(6,  4 , 3);
        addEntry(7,  4 , 5);
        addEntry(8,  5 , 6);
        addEntry(9 , 6 , 2);
        addEntry(10,  5 , 2);
        addEntry(11,  2 , 7);
        addEntry(11,  3 , 7);
        addEntry(11,  4 , 7);
        addEntry(11,  6 , 7);
    }

    public TransitionTable(int n, boolean builtIn) {
        super(n, builtIn);
    }

    @Override
    protected String getKeyName(int value) {
        return ErrorMessages.getMessage(value);
    }

    @Override
    protected void transitionTo(int value) { super.transitionTo(value); }

    @Override
    protected String getGroupName(int value) {
        return StatusMessages.getMessage(value);
    }
}
