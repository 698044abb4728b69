/*
 * Stand-in for SmartRefreshLayout (io.github.scwang90). Every served version is built on the old
 * android.support libraries, which no registry here serves, so it cannot load beside androidx.
 * It drives the app's own copy of the kernel API (app.refresh.api, app.display, widget.ClassicsHeaderBase).
 */
package com.scwang.smart.refresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.view.ScrollingView;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider;

import app.display.ZoomLevel;
import app.refresh.api.RefreshComponent;
import app.refresh.api.RefreshContent;
import app.refresh.api.RefreshFooter;
import app.refresh.api.RefreshHeader;
import app.refresh.api.RefreshInternal;
import app.refresh.api.RefreshKernel;

/**
 * A pull-to-refresh layout: its first child is the content, the header sits above it. Pulling the
 * content down at its top moves both by half the finger's way; let go past the header's height and
 * the refresh starts (the listener hears onRefresh) until finishRefresh closes it again.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshContent {
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_MS = 250;

    private final Kernel kernel = new Kernel();
    private final int touchSlop;
    private RefreshHeader header;
    private ContentWrapper content;
    private OnRefreshListener listener;
    private RefreshState state = RefreshState.None;
    /** How far the header's height is known and whether the header has heard it */
    private ZoomLevel headerStatus = ZoomLevel.LEVEL_0;
    private int headerHeight;
    private int spinner;
    private float downY;
    private boolean dragging;
    private boolean headerTranslation = true;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null || child != header.getView()) {
                content = new ContentWrapper(child);
                break;
            }
        }
    }

    @Override
    public RefreshContent setRefreshHeader(@NonNull RefreshHeader newHeader) {
        if (header != null) {
            removeView(header.getView());
        }
        header = newHeader;
        View view = newHeader.getView();
        LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // a header shown in front is drawn over the content, one shown behind goes under it
        addView(view, newHeader.getSpinnerStyle().enabled ? -1 : 0, params);
        headerStatus = ZoomLevel.LEVEL_0;
        return this;
    }

    @Override
    public RefreshContent setRefreshFooter(@NonNull RefreshFooter newFooter) {
        return this;
    }

    @Override
    public RefreshContent setEnableHeaderTranslation(boolean enabled) {
        headerTranslation = enabled;
        return this;
    }

    @Override
    public RefreshContent setEnableFooterTranslation(boolean enabled) {
        return this;
    }

    @Override
    public RefreshContent setRefreshListener(OnRefreshListener refreshListener) {
        listener = refreshListener;
        return this;
    }

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return this;
    }

    public RefreshState getState() {
        return state;
    }

    @Override
    public boolean autoRefresh() {
        if (state != RefreshState.None || header == null) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public RefreshContent finishRefresh(boolean success) {
        if (state != RefreshState.Refreshing) {
            return this;
        }
        header.onRefreshFinished(success);
        int delay = header.onFinish(this, success);
        setState(RefreshState.RefreshFinish);
        postDelayed(() -> animateSpinner(0).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (state == RefreshState.RefreshFinish) {
                    setState(RefreshState.None);
                }
            }
        }), Math.max(delay, 0));
        return this;
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        animateSpinner(headerHeight);
        header.onReleased(this, headerHeight, maxDragHeight());
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private int maxDragHeight() {
        return headerHeight * 5 / 2;
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, oldState, newState);
        }
    }

    private void moveSpinner(int offset, boolean isDragging) {
        spinner = Math.max(0, Math.min(offset, maxDragHeight()));
        if (content != null) {
            content.onDrag(headerTranslation ? spinner : 0, 0, 0);
        }
        if (header != null) {
            if (header.getSpinnerStyle().enabled) {
                header.getView().setTranslationY(spinner);
            }
            float percent = headerHeight == 0 ? 0 : spinner * 1f / headerHeight;
            header.onMoved(isDragging, percent, spinner, headerHeight, maxDragHeight());
        }
    }

    private ValueAnimator animateSpinner(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue(), false));
        animator.start();
        return animator;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
            if (content != null) {
                content.onTouchEvent(ev);
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkDragStart(ev);
        }
        return dragging;
    }

    /** A pull starts once the finger has moved down by the touch slop with the content at its top */
    private void checkDragStart(MotionEvent ev) {
        if (!dragging && state == RefreshState.None && header != null && content != null
                && ev.getY() - downY > touchSlop && content.isRefreshEnabled()) {
            downY += touchSlop;
            dragging = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return header != null;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                if (dragging) {
                    moveSpinner((int) ((ev.getY() - downY) * DRAG_RATE), true);
                    setState(spinner >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (state == RefreshState.ReleaseToRefresh) {
                    startRefresh();
                } else {
                    setState(RefreshState.PullDownCanceled);
                    kernel.resetState();
                }
                return true;
            default:
                return dragging;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (header != null) {
            View view = header.getView();
            int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            if (headerStatus.isBefore(ZoomLevel.LEVEL_2)) {
                view.measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                headerHeight = view.getMeasuredHeight();
                headerStatus = ZoomLevel.LEVEL_2;
            } else {
                view.measure(childWidth, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
            }
        }
        if (content != null) {
            content.getView().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (content != null) {
            View view = content.getView();
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        if (header != null) {
            View view = header.getView();
            // a header in front comes down with the pull, one behind waits under the content
            int top = header.getSpinnerStyle().enabled ? -headerHeight : 0;
            view.layout(0, top, view.getMeasuredWidth(), top + headerHeight);
            if (!headerStatus.reversed) {
                headerStatus = headerStatus.next();
                header.onInitialized(kernel, headerHeight, maxDragHeight());
            }
        }
    }

    /** What the header may ask of the layout */
    private class Kernel implements RefreshKernel {

        @Override
        public RefreshKernel resetState() {
            animateSpinner(0);
            setState(RefreshState.None);
            return this;
        }

        @Override
        public RefreshKernel moveOffset(int offset, boolean animate) {
            if (animate) {
                animateSpinner(offset);
            } else {
                moveSpinner(offset, false);
            }
            return this;
        }

        @NonNull
        @Override
        public RefreshContent getRefreshContent() {
            return SmartRefreshLayout.this;
        }

        @Override
        public RefreshKernel setState(@NonNull RefreshState newState) {
            SmartRefreshLayout.this.setState(newState);
            return this;
        }

        /** The header asks to be measured again (after a change of its text size) */
        @Override
        public RefreshKernel setRefreshHeader(@NonNull RefreshComponent component) {
            if (header != null && component == header) {
                headerStatus = headerStatus.previous();
                requestLayout();
            }
            return this;
        }

        @Override
        public ValueAnimator animateOffsetTo(int offset) {
            return animateSpinner(offset);
        }

        /** Its callers pass the component's primary colour: the area the component covers takes it */
        @Override
        public RefreshKernel setFixedComponentHeight(@NonNull RefreshComponent component, int color) {
            if (color != 0) {
                component.getView().setBackgroundColor(color);
            }
            return this;
        }
    }

    /** The content: it moves with the pull, and says whether it is scrolled to its top */
    private static class ContentWrapper implements RefreshInternal {
        private final View view;
        private View scrollableView;
        private ScrollBoundaryDecider boundary;
        private boolean nestedScrolling = true;

        ContentWrapper(View view) {
            this.view = view;
            this.scrollableView = view;
        }

        @Override
        public boolean isRefreshEnabled() {
            if (boundary != null) {
                return boundary.canRefresh(view);
            }
            return !scrollableView.canScrollVertically(-1);
        }

        @NonNull
        @Override
        public View getView() {
            return view;
        }

        @Override
        public void onDrag(int offset, int headerTranslationViewId, int footerTranslationViewId) {
            view.setTranslationY(offset);
        }

        /** A touch starts: the scrollable view under the finger is the one to ask */
        @Override
        public void onTouchEvent(MotionEvent event) {
            View found = findScrollable(view, event.getX(), event.getY());
            scrollableView = found != null ? found : view;
        }

        private static View findScrollable(View v, float x, float y) {
            if (v instanceof ScrollingView || v instanceof AbsListView || v instanceof ScrollView) {
                return v;
            }
            if (v instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) v;
                for (int i = group.getChildCount() - 1; i >= 0; i--) {
                    View child = group.getChildAt(i);
                    if (child.getVisibility() != VISIBLE || x < child.getLeft() || x >= child.getRight()
                            || y < child.getTop() || y >= child.getBottom()) {
                        continue;
                    }
                    View found = findScrollable(child, x - child.getLeft(), y - child.getTop());
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        @Override
        public void initContent(RefreshKernel kernel, View fixedHeader, View fixedFooter) {
        }

        @Override
        public void setEnableNestedScrolling(boolean enabled) {
            nestedScrolling = enabled;
        }

        @Override
        public boolean isNestedScrollingEnabled() {
            return nestedScrolling;
        }

        @Override
        public void setScrollBoundaryListener(ScrollBoundaryDecider decider) {
            boundary = decider;
        }

        @NonNull
        @Override
        public View getScrollableView() {
            return scrollableView;
        }

        /** Nothing scrolls along when the header closes: no listener */
        @Override
        public ValueAnimator.AnimatorUpdateListener createAnimatorUpdateListener(int offset) {
            return null;
        }
    }
}
