package app.menu;

import app.bridge.Route;

/**
 * The handler of the bridge's message type Route.KEY_10.
 */
public class ContentSyncHandler extends BaseSyncHandler {

    {
        key = Route.KEY_10;
    }
}
