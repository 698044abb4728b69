package app.idle;

public interface AppStateListener {
    void onStateChanged(boolean inBackground);
}
