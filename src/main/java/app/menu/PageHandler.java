package app.menu;

import app.bridge.Route;

/**
 * The handler of the bridge's message type Route.KEY_11.
 */
public class PageHandler extends BaseSyncHandler {

    {
        key = Route.KEY_11;
    }
}
