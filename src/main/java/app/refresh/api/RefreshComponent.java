/*
 * Contract for a view that a refresh layout hosts as its header or footer. It receives the kernel
 * and sizes when initialized, plus moving, moved and released callbacks that carry offsets and
 * heights, and it returns an int from onFinish. Through OnStateChangedListener it also receives
 * state changes.
 */
package app.refresh.api;

import android.view.View;

import androidx.annotation.NonNull;

import app.display.DisplayMode;
import com.scwang.smart.refresh.layout.listener.OnStateChangedListener;

public interface RefreshComponent extends OnStateChangedListener {

    void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight);

    @NonNull
    DisplayMode getSpinnerStyle();


    void setPrimaryColors(int... colors);


    @NonNull
    View getView();

    void onMoving(float offset, int refreshHeaderOffsetTop, int i);

    void onSizeChanged(@NonNull RefreshContent content, int refreshWidth, int refreshHeight);

    void onMoved(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    int onFinish(@NonNull RefreshContent layout, boolean success);

    void onReleased(@NonNull RefreshContent refreshLayout, int height, int maxDragHeight);

    boolean isSupportHorizontalDrag();
}
