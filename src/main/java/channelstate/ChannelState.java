package channelstate;

import app.log.AppUtils;

/**
 * Whether the app runs under a channel id read from its package's comment.
 */
public class ChannelState {
    private static ChannelState instance;
    private boolean enabled;

    public static ChannelState getInstance() {
        if (instance == null) {
            synchronized (ChannelState.class) {
                if (instance == null) {
                    instance = new ChannelState();
                }
            }
        }
        return instance;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        AppUtils.logDebug("channel " + enabled);
    }
}
