/*
 * Abstract base for a refresh header made of a title text, an arrow image and a progress image,
 * with fluent setters that return the subclass through self(). The first measurement fills in
 * default vertical padding and records the tallest child as headerHeight. Later measurements
 * adjust the padding against that height. Releasing the header makes the arrow visible and starts
 * its animation or a long rotation, and finishing stops it and hides it. Accent and primary
 * colours set through the explicit setters take priority over those passed to setPrimaryColors.
 */
package widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.display.DisplayMode;
import app.refresh.api.RefreshContent;
import app.refresh.api.RefreshKernel;
import app.ids.ClassicsViewIds;
import app.log.AppUtils;
import app.view.BaseLayout;
import widget.base.BaseTask;

public abstract class ClassicsHeaderBase<T extends ClassicsHeaderBase> extends BaseLayout
{
    public static final int titleResId = ClassicsViewIds.srl_classics_title;
    public static final int arrowResId = ClassicsViewIds.srl_classics_arrow;
    public static final int progressResId = ClassicsViewIds.srl_classics_progress;

    protected int primaryColor;
    /**
     * Becomes true once setPrimaryColor has been called directly, after which setPrimaryColors no
     * longer changes the primary colour; secondaryColorSet plays the same role for the accent
     * colour.
     */
    protected boolean primaryColorSet;
    protected boolean secondaryColorSet;
    protected RefreshKernel refreshKernel;
    protected BaseTask arrowDrawable;
    protected BaseTask progressDrawable;
    protected ImageView arrowView;
    protected ImageView progressView;
    protected TextView titleView;
    /**
     * Returned by onFinish as the time in milliseconds the finish state is kept.
     */
    protected int finishDuration = 500;
    protected int paddingTop = 20;
    protected int paddingBottom = 20;
    /**
     * Zero means not yet measured. The first onMeasure sets it to the tallest child's measured
     * height, not counting padding.
     */
    protected int headerHeight = 0;

    public ClassicsHeaderBase(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        displayMode = DisplayMode.MODE_0;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        final View arrowView = this.arrowView;
        final View progressView = this.progressView;
        // Both views must be non-null here, because the running animations are cancelled
        // unconditionally.
        progressView.animate().cancel();
        arrowView.animate().cancel();
        final Drawable drawable = this.arrowView.getDrawable();
        if (drawable instanceof Animatable)
        {
            final Animatable animatable = (Animatable) drawable;
            if (animatable.isRunning()) {
                animatable.stop();
            }
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // On the first pass only, any zero top or bottom padding is replaced with 20 dp and stored
        // for non-exact measurements.
        if (headerHeight == 0)
        {
            paddingTop = getPaddingTop();
            paddingBottom = getPaddingBottom();
            if (paddingTop == 0 || paddingBottom == 0)
            {
                int paddingRight = getPaddingRight();
                int paddingLeft = getPaddingLeft();
                paddingTop = paddingTop == 0 ? AppUtils.dpToPx(20) : paddingTop;
                paddingBottom = paddingBottom == 0 ? AppUtils.dpToPx(20) : paddingBottom;
                setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
            setClipToPadding(false);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
        {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            // The padding becomes negative. An exact height of 100 with a headerHeight of 140
            // gives (100 - 140) / 2 = -20 on both top and bottom.
            if (size < headerHeight)
            {
                // the exact height is smaller than the content: split the overflow between top and bottom
                size = (size - headerHeight) / 2;
                setPadding(getPaddingLeft(),size,
                        getPaddingRight(),size);
            }
            else
            {
                // The exact height fits the content, so the vertical padding is dropped.
                setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
            }
        }
        else
        {
            // In non-exact modes the padding stored on the first pass is restored.
            setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), paddingBottom);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This runs after super.onMeasure so the children already have their measured heights.
        if (headerHeight == 0)
        {
            for (int i = 0, childCount = getChildCount(); i < childCount; i++)
            {
                int childHeight = getChildAt(i).getMeasuredHeight();
                if (headerHeight < childHeight)
                {
                    headerHeight = childHeight;
                }
            }
        }
    }
    @Override
    public void setPrimaryColors(int ... colors)
    {
        if (colors.length > 0)
        {
            // The theme colour is skipped over a bitmap background or an explicitly set colour.
            // The flag is reset afterwards, so this call does not count as an explicit choice.
            if (!(getBackground() instanceof BitmapDrawable) && !primaryColorSet)
            {
                setPrimaryColor(colors[0]);
                primaryColorSet = false;
            }
            if (!secondaryColorSet)
            {
                if (colors.length > 1)
                {
                    setAccentColor(colors[1]);
                }
                // Same as above: an accent colour passed here can still be replaced by a later
                // setPrimaryColors call.
                secondaryColorSet = false;
            }
        }
    }
    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight)
    {
        refreshKernel = kernel;
        // Passes the current primary colour to the kernel and keeps the kernel so later colour and
        // text-size changes can be forwarded.
        kernel.setFixedComponentHeight(this, primaryColor);
    }
    public T setProgressSize(float size)
    {
        final View progressView = this.progressView;
        ViewGroup.LayoutParams params = progressView.getLayoutParams();
        // The same dp value is used for both width and height, converted with AppUtils.dpToPx.
        params.height = params.width = AppUtils.dpToPx(size);
        progressView.setLayoutParams(params);
        return self();
    }
    public T setArrowResource(int resId)
    {
        // Clears the cached drawable so that setAccentColor no longer tints an image it does not
        // control.
        arrowDrawable = null;
        arrowView.setImageResource(resId);
        return self();
    }
    public T setAccentColor(int accentColor)
    {
        secondaryColorSet = true;
        titleView.setTextColor(accentColor);

        if (progressDrawable != null)
        {
            // Each drawable is recoloured and its view invalidated, so the change shows without a
            // new layout pass.
            progressDrawable.setColor(accentColor);
            progressView.invalidateDrawable(progressDrawable);
        }
        if (arrowDrawable != null) {
            arrowDrawable.setColor(accentColor);
            arrowView.invalidateDrawable(arrowDrawable);
        }
        return self();
    }
    public T setTextSize(float size)
    {
        titleView.setTextSize(size);
        if (refreshKernel != null)
        {
            // Registers the header with the kernel again after initialization, since a new text
            // size can change its height.
            refreshKernel.setRefreshHeader(this);
        }
        return self();
    }
    public T setPrimaryColor(int primaryColor)
    {
        primaryColorSet = true;
        this.primaryColor = primaryColor;
        if (refreshKernel != null)
        {
            refreshKernel.setFixedComponentHeight(this, primaryColor);
        }
        return self();
    }
    @Override
    public int onFinish(@NonNull RefreshContent layout, boolean success)
    {
        final ImageView arrowView = this.arrowView;
        final Drawable drawable = arrowView.getDrawable();
        // An animatable image is stopped, while a plain image has its rotation snapped back to 0
        // with no duration.
        if (drawable instanceof Animatable)
        {
            Animatable animatable = (Animatable) drawable;
            if (animatable.isRunning())
            {
                animatable.stop();
            }
        }
        else
        {
            arrowView.animate().rotation(0).setDuration(0);
        }
        arrowView.setVisibility(GONE);
        // The default is 500 ms unless a subclass changes finishDuration.
        return finishDuration;
    }
    public T setProgressResource(int resId)
    {
        progressDrawable = null;
        progressView.setImageResource(resId);
        return self();
    }

    @Override
    public void onReleased(@NonNull RefreshContent layout, int height, int maxDragHeight)
    {
        onStartAnimator(layout, height, maxDragHeight);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshContent layout, int height, int maxDragHeight)
    {
        final View arrowView = this.arrowView;
        // Only a hidden arrow is started, so repeated calls do not restart a running animation.
        if (arrowView.getVisibility() != VISIBLE)
        {
            arrowView.setVisibility(VISIBLE);
            final Drawable drawable = this.arrowView.getDrawable();
            if (drawable instanceof Animatable)
            {
                ((Animatable) drawable).start();
            }
            else
            {
                // A rotation of 36000° over 100000 ms is 100 turns at one turn per second, which
                // keeps the arrow spinning until onFinish resets it.
                arrowView.animate().rotation(36000).setDuration(100000);
            }
        }
    }

    public T setArrowSize(float size)
    {
        final View arrowView = this.arrowView;
        ViewGroup.LayoutParams params = arrowView.getLayoutParams();
        params.height = params.width = AppUtils.dpToPx(size);
        arrowView.setLayoutParams(params);
        return self();
    }

    @SuppressWarnings("unchecked")
    protected T self()
    {
        // The cast is unchecked; it holds when a subclass declares itself as T.
        return (T) this;
    }
}
