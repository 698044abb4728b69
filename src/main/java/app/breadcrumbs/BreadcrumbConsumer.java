/*
 * Receives each breadcrumb as a non-null message string.
 */
package app.breadcrumbs;

import androidx.annotation.NonNull;

public interface BreadcrumbConsumer {
    void onBreadcrumb(@NonNull String message);
}
