/*
 * Draws a downward arrow that fills the drawable's bounds using the paint inherited from BaseTask.
 * The path is built again only when the bounds' size changes and is reused otherwise.
 */
package widget;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import widget.base.BaseTask;

public class ArrowDrawable extends BaseTask
{
    private int mWidth = 0;
    private int mHeight = 0;
    private Path mArrowPath = new Path();
    @Override
    public void draw(@NonNull Canvas canvas)
    {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        if (mWidth != width || mHeight != height)
        {
            // The integer division happens before the float conversion. A width of 225 gives 30,
            // and a width of 100 gives 3000 / 225 = 13.
            float strokeWidth = width * 30 / 225;
            // This is 1/√2, the sine and cosine of 45°, used to offset the head's slanted edges by
            // one stroke width.
            float diag = 0.70710678118654752440084436210485f;
            float strokeHalf = strokeWidth / 2;
            mArrowPath.reset();
            // The outline starts at the tip, bottom centre, runs up the left side of the head and
            // the shaft to the top edge, then comes back down the right side.
            mArrowPath.moveTo(width / 2f, height);
            mArrowPath.lineTo(0, height / 2f);
            mArrowPath.lineTo(diag * strokeWidth, height / 2f - diag * strokeWidth);
            mArrowPath.lineTo(width / 2f - strokeHalf, height - strokeWidth / diag - strokeHalf);
            mArrowPath.lineTo(width / 2f - strokeHalf, 0);
            mArrowPath.lineTo(width / 2f + strokeHalf, 0);
            mArrowPath.lineTo(width / 2f + strokeHalf, height - strokeWidth / diag - strokeHalf);
            mArrowPath.lineTo(width - diag * strokeWidth, height / 2f - diag * strokeWidth);
            mArrowPath.lineTo(width, height / 2f);
            mArrowPath.close();
            mWidth = width;
            mHeight = height;
        }
        canvas.drawPath(mArrowPath, paint);
    }
}
