package app.endcard;

import app.router.ActionRouter;

public final class BridgeHolder implements ActionRouter {

    public final AdShower bridge;

    public BridgeHolder(AdShower bridge) {
        this.bridge = bridge;
    }

}
