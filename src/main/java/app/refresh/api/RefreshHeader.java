/*
 * Header component that also answers onRefreshFinished with a boolean.
 */
package app.refresh.api;

public interface RefreshHeader extends RefreshComponent {
    boolean onRefreshFinished(boolean success);
}
