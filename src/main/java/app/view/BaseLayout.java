package app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import app.display.DisplayMode;
import app.refresh.api.RefreshComponent;
import app.refresh.api.RefreshContent;
import app.refresh.api.RefreshKernel;

/**
 * The base of a refresh layout's header or footer: a RelativeLayout that is its own view, shown in
 * the given display mode, and that does nothing on the layout's calls unless a subclass says so.
 */
public abstract class BaseLayout extends RelativeLayout implements RefreshComponent {

    protected DisplayMode displayMode = DisplayMode.MODE_0;

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public DisplayMode getSpinnerStyle() {
        return displayMode;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(float offset, int refreshHeaderOffsetTop, int i) {
    }

    @Override
    public void onSizeChanged(@NonNull RefreshContent content, int refreshWidth, int refreshHeight) {
    }

    @Override
    public void onMoved(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(@NonNull RefreshContent refreshLayout, int height, int maxDragHeight) {
    }

    /** The layout has started its refresh animation */
    public void onStartAnimator(@NonNull RefreshContent layout, int height, int maxDragHeight) {
    }

    @Override
    public int onFinish(@NonNull RefreshContent layout, boolean success) {
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshContent refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
    }
}
