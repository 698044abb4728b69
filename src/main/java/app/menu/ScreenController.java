package app.menu;

import app.bridge.Route;

/**
 * The handler of the bridge's message type Route.KEY_12.
 */
public class ScreenController extends BaseSyncHandler {

    {
        key = Route.KEY_12;
    }
}
