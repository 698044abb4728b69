/*
 * Builds a page loader from a base value and a name made of the second argument plus a per-object
 * suffix, then forwards state queries, key checks and listener registration to it.
 */
package app.session;

import app.log.AppUtils;

import app.loader2.PageLoader;

import state.Marker;
import state.StateListener;

import app.strings.Strings;

public class AppConfig {
    private String suffix = "";
    private String baseName;
    private PageLoader handle;

    public AppConfig(String baseHex, String personalityHex) {
        // baseName takes the second argument; baseHex goes straight to the loader and is not kept.
        this.baseName = personalityHex;
        // The suffix ends with this object's identity hash string, so two configs built from the
        // same arguments usually give their loaders different names.
        suffix = Strings.get("", "") + AppUtils.identityHashString(this);
        handle = new PageLoader(baseHex, this.baseName + suffix);
    }

    @Marker
    public int getState() {
        return handle.getState();
    }

    public boolean containsKey(String key) {
        return handle.tryAcquire(key);
    }

    public void attach(StateListener publisher) {
        handle.addListener(publisher);
    }
}
