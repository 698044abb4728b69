/*
 * Control surface handed to components in onInitialized. State, offset, header and
 * component-height calls return the kernel so they can be chained, and animateOffsetTo returns a
 * ValueAnimator.
 */
package app.refresh.api;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.constant.RefreshState;

public interface RefreshKernel {

    RefreshKernel resetState();

    RefreshKernel moveOffset(int offset, boolean animAnimator);

    @NonNull RefreshContent getRefreshContent();

    RefreshKernel setState(@NonNull RefreshState state);

    RefreshKernel setRefreshHeader(@NonNull RefreshComponent header);

    ValueAnimator animateOffsetTo(int duration);

    RefreshKernel setFixedComponentHeight(@NonNull RefreshComponent component, int componentHeight);
}
