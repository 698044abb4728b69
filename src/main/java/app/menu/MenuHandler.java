package app.menu;

import app.bridge.Route;

/**
 * The handler of the bridge's message type Route.KEY_13.
 */
public class MenuHandler extends BaseSyncHandler {

    {
        key = Route.KEY_13;
    }
}
