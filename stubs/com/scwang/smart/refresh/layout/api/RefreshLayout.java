/*
 * Stand-in for SmartRefreshLayout (io.github.scwang90). Every served version is built on the old
 * android.support libraries, which no registry here serves, so it cannot load beside androidx.
 */
package com.scwang.smart.refresh.layout.api;

import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    RefreshLayout setRefreshHeader(@NonNull View header);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout finishRefresh(boolean success);

    boolean autoRefresh();
}
