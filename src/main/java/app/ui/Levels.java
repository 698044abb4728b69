package app.ui;

// The levels PushManager gives its notices: minLevel for the rotating ones, defaultLevel for the queued popups.
public interface Levels {
    int minLevel = -1;
    int defaultLevel = 0;
}
