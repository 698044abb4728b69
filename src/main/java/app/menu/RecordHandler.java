package app.menu;

import app.bridge.Route;

/**
 * The handler of the bridge's message type Route.KEY_4.
 */
public class RecordHandler extends BaseSyncHandler {

    {
        key = Route.KEY_4;
    }
}
