/*
 * Deprecated abstract tracker that only forwards its starting group and async flag.
 */
package app.legacy;

import app.tracking2.EventTracker;

@Deprecated
public abstract class LegacyLogger extends EventTracker {
    public LegacyLogger(int currentGroup, boolean async) {
        super(currentGroup, async);
    }
}
