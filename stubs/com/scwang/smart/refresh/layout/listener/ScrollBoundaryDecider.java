/*
 * Stand-in for SmartRefreshLayout (io.github.scwang90). Every served version is built on the old
 * android.support libraries, which no registry here serves, so it cannot load beside androidx.
 * It drives the app's own copy of the kernel API (app.refresh.api, app.display, widget.ClassicsHeaderBase).
 */
package com.scwang.smart.refresh.layout.listener;

import android.view.View;

/** Decides whether the content is at its top, so that a pull starts a refresh. */
public interface ScrollBoundaryDecider {
    boolean canRefresh(View content);
}
