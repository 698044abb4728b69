/*
 * Stand-in for SmartRefreshLayout (io.github.scwang90). Every served version is built on the old
 * android.support libraries, which no registry here serves, so it cannot load beside androidx.
 */
package com.scwang.smart.refresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
