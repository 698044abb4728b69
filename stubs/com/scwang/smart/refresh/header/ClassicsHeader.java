/*
 * Stand-in for SmartRefreshLayout (io.github.scwang90). Every served version is built on the old
 * android.support libraries, which no registry here serves, so it cannot load beside androidx.
 * It drives the app's own copy of the kernel API (app.refresh.api, app.display, widget.ClassicsHeaderBase).
 */
package com.scwang.smart.refresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import app.ids.ClassicsLayoutIds;
import app.refresh.api.RefreshContent;
import app.refresh.api.RefreshHeader;
import widget.ArrowDrawable;
import widget.ClassicsHeaderBase;

/** The classic refresh header: an arrow and a line of text that follow the pull and the refresh. */
public class ClassicsHeader extends ClassicsHeaderBase<ClassicsHeader> implements RefreshHeader {

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LayoutInflater.from(context).inflate(ClassicsLayoutIds.srl_classics_header, this);
        titleView = findViewById(titleResId);
        arrowView = findViewById(arrowResId);
        progressView = findViewById(progressResId);
        arrowDrawable = new ArrowDrawable();
        arrowView.setImageDrawable(arrowDrawable);
        setAccentColor(0xff666666);
        titleView.setText("Pull down to refresh");
    }

    @Override
    public void onStateChanged(@NonNull RefreshContent refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case None:
                titleView.setText("Pull down to refresh");
                arrowView.animate().cancel();
                arrowView.setRotation(0);
                arrowView.setVisibility(VISIBLE);
                break;
            case PullDownToRefresh:
                titleView.setText("Pull down to refresh");
                arrowView.animate().rotation(0);
                break;
            case ReleaseToRefresh:
                titleView.setText("Release to refresh");
                arrowView.animate().rotation(180);
                break;
            case Refreshing:
                titleView.setText("Refreshing...");
                arrowView.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onRefreshFinished(boolean success) {
        titleView.setText(success ? "Refresh finished" : "Refresh failed");
        return true;
    }
}
