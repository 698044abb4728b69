/*
 * Stand-in for SmartRefreshLayout (io.github.scwang90). Every served version is built on the old
 * android.support libraries, which no registry here serves, so it cannot load beside androidx.
 */
package com.scwang.smart.refresh.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnStateChangedListener;

/** The refresh header: one line of text that says a refresh is running. */
public class ClassicsHeader extends TextView implements OnStateChangedListener {

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        setText(newState == RefreshState.Refreshing ? "Refreshing..." : "");
    }
}
