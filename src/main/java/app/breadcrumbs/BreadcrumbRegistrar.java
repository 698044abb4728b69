/*
 * Attaches a breadcrumb consumer; the consumer passed in may be null.
 */
package app.breadcrumbs;

import androidx.annotation.Nullable;

public interface BreadcrumbRegistrar {
    void register(@Nullable BreadcrumbConsumer consumer);
}
