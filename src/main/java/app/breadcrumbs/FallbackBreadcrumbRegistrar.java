/*
 * Ignores any consumer passed to register, including null, and only logs a debug message that no
 * breadcrumb handler was registered.
 */
package app.breadcrumbs;

import androidx.annotation.Nullable;

import crash.nativecore.Logger;

public class FallbackBreadcrumbRegistrar implements BreadcrumbRegistrar {

    @Override
    public void register(@Nullable BreadcrumbConsumer consumer) {
        Logger.getInstance().debug("Could not register handler for breadcrumbs events.");
    }

}
