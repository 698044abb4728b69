package app.touch;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

public class OutsideTouchListener implements View.OnTouchListener {

    /**
     * 对话框
     */
    @NonNull
    private final Dialog dialog;

    /**
     * 窗口insets的left位置
     */
    private final int insetLeft;

    /**
     * 窗口insets的top位置
     */
    private final int insetTop;

    /**
     * dialog触摸阀值
     */
    private final int touchSlop;

    /**
     * 构造
     *
     * @param dialog  对话框
     * @param insets  dialog窗口的外边界距离窗口边界的距离
     */
    public OutsideTouchListener(@NonNull Dialog dialog, @NonNull Rect insets) {
        this.dialog = dialog;
        this.insetLeft = insets.left;
        this.insetTop = insets.top;
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(@NonNull View v, @NonNull MotionEvent event) {
        View dialogContent = v.findViewById(android.R.id.content);
        int left = insetLeft + dialogContent.getLeft();
        int right = left + dialogContent.getWidth();
        int top = insetTop + dialogContent.getTop();
        int bottom = top + dialogContent.getHeight();

        RectF rectF = new RectF(left, top, right, bottom);
        //触摸的是dialog区域的话
        if (rectF.contains(event.getX(), event.getY())) {
            return false;
        }

        MotionEvent copy = MotionEvent.obtain(event);
        // If action up we'll send it as an outside event
        if (event.getAction() == MotionEvent.ACTION_UP) {
            copy.setAction(MotionEvent.ACTION_OUTSIDE);
        }

        // When we convert from global to local screen coords we can't have any guarantee that the
        // top-left is actually 0,0. So instead we adjust such that if it would have hit something
        // outside, it'll end up just beyond the window touch slop, outside the dialog window
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            copy.setAction(MotionEvent.ACTION_DOWN);
            int auto = -touchSlop - 1;
            copy.setLocation(auto, auto);
        }

        v.performClick();
        return dialog.onTouchEvent(copy);
    }
}
