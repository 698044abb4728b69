package app.menu;

import app.bridge.Route;

/**
 * The handler of the bridge's message type Route.KEY_3.
 */
public class FileSyncHandler extends BaseSyncHandler {

    {
        key = Route.KEY_3;
    }
}
