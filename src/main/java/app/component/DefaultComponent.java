package app.component;

import app.callback.SizeCallback;

/**
 * A component with nothing to wait for: ready from the start, pending again after reset until
 * it is given a title.
 */
public class DefaultComponent implements Component {
    private int state = 2;
    private String title;
    private SizeCallback callback;

    @Override
    public synchronized int getState() {
        return state;
    }

    @Override
    public void reset() {
        setState(0);
        synchronized (this) {
            title = null;
        }
    }

    @Override
    public synchronized String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        synchronized (this) {
            this.title = title;
        }
        setState(2);
    }

    @Override
    public synchronized void setCallback(SizeCallback callback) {
        this.callback = callback;
    }

    private void setState(int newState) {
        int previous;
        SizeCallback cb;
        synchronized (this) {
            previous = state;
            state = newState;
            cb = callback;
        }
        if (cb != null && previous != newState) {
            cb.onSizeChanged(newState, previous);
        }
    }
}
