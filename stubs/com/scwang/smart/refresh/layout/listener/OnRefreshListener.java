/*
 * Stand-in for SmartRefreshLayout (io.github.scwang90). Every served version is built on the old
 * android.support libraries, which no registry here serves, so it cannot load beside androidx.
 * It drives the app's own copy of the kernel API (app.refresh.api, app.display, widget.ClassicsHeaderBase).
 */
package com.scwang.smart.refresh.layout.listener;

import androidx.annotation.NonNull;

import app.refresh.api.RefreshContent;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshContent refreshLayout);
}
