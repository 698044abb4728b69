/*
 * Holds one shared IronSource LogListener in INSTANCE, and the private constructor prevents any
 * further instances.
 */
package ads.sdk.wrappers;

import com.ironsource.mediationsdk.logger.LogListener;

/**
 * Shared IronSource LogListener instance.
 */
public final class IronSourceLogListener implements LogListener {

    public static final IronSourceLogListener INSTANCE = new IronSourceLogListener();

    private IronSourceLogListener() {
    }
}
