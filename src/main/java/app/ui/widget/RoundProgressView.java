/*
 * Draws a horizontal progress bar as two rounded rectangles: a full-size background, then a
 * foreground whose width is the view width times progressRatio. Colors and corner radius live in
 * fields, and each setter invalidates the view so a change shows on the next draw.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import app.log.AppUtils;

public class RoundProgressView extends View {
    //背景
    protected int bgColor = AppUtils.toOpaqueColor(0xffffff);
    protected Paint bgPaint = new Paint();

    //前景
    protected int frtColor = AppUtils.toOpaqueColor(0x333333);
    protected Paint frtPaint = new Paint();

    //进度比值
    protected double progressRatio = 0;

    //半径
    protected float radius;

    public RoundProgressView(Context context) {
        super(context);
        setWillNotDraw(false); // Allow you to override the onDraw method
    }

    private void drawBackground(Canvas canvas) {
        bgPaint.setColor(bgColor);
        Path path = new Path();
        RectF rectF = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        // The eight values are the x and y radii for each of the four corners.
        path.addRoundRect(rectF, new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, Path.Direction.CW);
        canvas.drawPath(path, bgPaint);
    }

    private void drawProgress(Canvas canvas) {
        frtPaint.setColor(frtColor);
        Path path = new Path();
        // Example: a canvas width of 200 and progressRatio 0.25 give a foreground from x 0 to 50,
        // full height.
        RectF rectF = new RectF(0, 0, (float) (canvas.getWidth() * progressRatio), canvas.getHeight());
        path.addRoundRect(rectF, new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, Path.Direction.CW);
        canvas.drawPath(path, frtPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is drawn first so the foreground paints over it.
        drawBackground(canvas);
        drawProgress(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.invalidate();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        this.invalidate();
    }

    public void setFrtColor(int frtColor) {
        this.frtColor = frtColor;
        this.invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        this.invalidate();
    }
}
