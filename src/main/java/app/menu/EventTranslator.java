package app.menu;

import app.bridge.Route;

/**
 * The handler of the bridge's message type Route.KEY_5.
 */
public class EventTranslator extends BaseSyncHandler {

    {
        key = Route.KEY_5;
    }
}
