/*
 * Wraps one BaseTabView in an UpdateCallback, exposing it through a final public field.
 */
package app.endcard;

import app.update.UpdateCallback;

public final class BridgeHolder implements UpdateCallback {

    public final BaseTabView bridge;

    public BridgeHolder(BaseTabView bridge) {
        this.bridge = bridge;
    }

}
