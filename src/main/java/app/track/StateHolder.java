/*
 * Lazily created singleton that routes mode queries and rule binding to one shared ActionRouter.
 * isEnabled and getConfig pass the mode through unchanged, and attach hands a rule to the same
 * router.
 */
package app.track;

import routing.ActionRouter;
import tracking.TrackingConfig;
import tracking.TrackingRule;

public class StateHolder {
    private static StateHolder instance;
    private ActionRouter manager = new ActionRouter();

    public static StateHolder getInstance() {
        if(instance != null) {
            return instance;
        }

        synchronized (StateHolder.class) {
            if(instance == null) {
                instance = new StateHolder();
            }
            return instance;
        }
    }

    public boolean isEnabled(@TrackingConfig.Mode int mode) {
        return manager.isEnabled(mode);
    }

    public TrackingConfig getConfig(@TrackingConfig.Mode int mode) {
        return manager.getConfig(mode);
    }

    public void attach(TrackingRule rule) {
        this.manager.bind(rule);
    }
}
