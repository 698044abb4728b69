package app.startup2;

import bootstate.GroupNames;
import bootstate.KeyNames;

import ui.settings.ListSettings;

import statemachine.StateMachine;

public class BootStateMachine extends StateMachine {

    public BootStateMachine() {
        super(0, true, ListSettings.bootOption, 2);
    }

    // addTransition(event, fromState, toState)
    @Override
    protected void initialize() {
        addTransition(1, 0, 1);
        addTransition(2, 1, 2);
        addTransition(3, 2, 3);
        addTransition(3, 4, 3);
        addTransition(4, 3, 4);
        addTransition(5, 3, 5);
        addTransition(5, 6, 5);
        addTransition(6, 5, 6);
        addTransition(7, 5, 7);
        addTransition(7, 6, 7);
        addTransition(7, 8, 7);
        addTransition(8, 7, 8);
        addTransition(9, 7, 9);
        addTransition(9, 10, 9);
        addTransition(11, 9, 10);
        addTransition(10, 9, 11);
        addTransition(12, 4, 3);
        addTransition(12, 5, 5);
        addTransition(12, 6, 5);
        addTransition(12, 8, 7);
        addTransition(12, 10, 9);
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
