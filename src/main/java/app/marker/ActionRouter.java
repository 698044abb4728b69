package app.marker;

import android.os.Message;

/**
 * One state of an AdView state machine: it handles a message or leaves it to its parent state.
 */
public class ActionRouter {

    /** @return true when handled here, false to hand the message to the parent state */
    public boolean handleMessage(Message message) {
        return false;
    }
}
