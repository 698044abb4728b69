package offerwall.adapter;

/**
 * Listener for offerwall events.
 */
public interface OfferwallListener2 {

    /**
     * Called when SDK initialization succeeds.
     */
    void onInitSuccess();

    /**
     * Called when SDK initialization fails.
     *
     * @param description A description of the failure
     */
    void onInitFailed(String description);

    /**
     * Called when the offerwall reports a failure.
     */
    void onOfferwallFailed();

    /**
     * Called when an offerwall is opened or closed.
     *
     * @param visible <code><b>true</b></code> if the offerwall opened
     * @param description The description of the call (null otherwise)
     */
    void onOfferwallVisibilityChanged(boolean visible, String description);

    /**
     * Called when the offerwall is closed.
     */
    void onOfferwallClosed();
}
