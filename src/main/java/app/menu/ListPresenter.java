package app.menu;

import app.bridge.Route;

/**
 * The handler of the bridge's message type Route.KEY_7.
 */
public class ListPresenter extends BaseSyncHandler {

    {
        key = Route.KEY_7;
    }
}
