package app.menu;

import app.bridge.Route;

/**
 * The handler of the bridge's message type Route.KEY_9.
 */
public class ChannelSender extends BaseSyncHandler {

    {
        key = Route.KEY_9;
    }
}
