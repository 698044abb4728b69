/*
 * Contract for the content area inside a refresh layout. It is initialized with the kernel and two
 * views, takes drags and touch events, exposes the scrollable view and the nested-scrolling
 * switch, accepts a ScrollBoundaryDecider, and builds animator update listeners for a given
 * offset.
 */
package app.refresh.api;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider;

public interface RefreshInternal {

    boolean isRefreshEnabled();

    @NonNull View getView();

    void onDrag(int offset, int i, int newVelocity);

    void onTouchEvent(MotionEvent event);

    void initContent(RefreshKernel impl, View contentView, View contentViewFixed);

    void setEnableNestedScrolling(boolean enableLoadMore);

    void setScrollBoundaryListener(ScrollBoundaryDecider decider);

    @NonNull View getScrollableView();

    boolean isNestedScrollingEnabled();

    ValueAnimator.AnimatorUpdateListener createAnimatorUpdateListener(int offset);

}
