package app.marker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * A hierarchical state machine on its own thread. A message goes to the current state, then up its
 * parents until one handles it; a transition takes effect once the message has been handled.
 * finish() ends the machine: onStarted() hears that it has reached its end, onStopped() that its
 * thread stops.
 */
public class AdView {

    private final String name;
    private final Map<ActionRouter, ActionRouter> parents = new HashMap<>();
    private ActionRouter current;
    private ActionRouter destination;
    private HandlerThread thread;
    private Handler handler;

    protected AdView(String name) {
        this.name = name;
    }

    protected void addState(ActionRouter state) {
        addState(state, null);
    }

    protected void addState(ActionRouter state, ActionRouter parent) {
        parents.put(state, parent);
    }

    protected void setInitialState(ActionRouter state) {
        current = state;
    }

    protected void begin() {
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper(), this::dispatch);
    }

    protected void transitionTo(ActionRouter state) {
        destination = state;
    }

    public Message obtainMessage(int what) {
        return Message.obtain(handler, what);
    }

    public void sendMessage(Message message) {
        handler.sendMessage(message);
    }

    protected void sendMessageDelayed(Message message, long delayMillis) {
        handler.sendMessageDelayed(message, delayMillis);
    }

    protected void finish() {
        handler.removeCallbacksAndMessages(null);
        onStarted();
        onStopped();
        thread.quitSafely();
    }

    protected void onStarted() {
    }

    protected void onStopped() {
    }

    private boolean dispatch(Message message) {
        for (ActionRouter state = current; state != null; state = parents.get(state)) {
            if (state.handleMessage(message)) {
                break;
            }
        }
        if (destination != null) {
            current = destination;
            destination = null;
        }
        return true;
    }
}
