package app.menu;

import app.bridge.Route;

/**
 * The handler of the bridge's message type Route.KEY_8.
 */
public class ClearActionHandler extends BaseSyncHandler {

    {
        key = Route.KEY_8;
    }
}
