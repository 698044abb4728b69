package app.component;

import app.callback.SizeCallback;

/**
 * A part the boot waits for: its state (0 pending, 2 ready, 3 unavailable), a title, and a
 * callback that hears (new state, previous state).
 */
public interface Component {
    int getState();

    void reset();

    String getTitle();

    void setTitle(String title);

    void setCallback(SizeCallback callback);
}
