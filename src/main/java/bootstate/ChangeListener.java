package bootstate;

/**
 * Hears the boot sequence: its state and the event that led there.
 */
public interface ChangeListener extends app.settings.ChangeListener {
    void onChange(int state, int event);
}
