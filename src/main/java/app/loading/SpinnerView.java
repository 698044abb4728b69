/*
 * Draws a fixed-size icon: a full circular outline with two diagonal strokes crossing inside it.
 * All geometry is computed once in initPaint from a 20 dp size and a 6 px stroke. onDraw only
 * replays that geometry, recording the arm length it used into four private fields on each pass.
 */
package app.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import util.DensityUtil;

public class SpinnerView extends View {
    /**
     * Side length in pixels of the square the icon is drawn in.
     */
    float size ;

    /**
     * Stroke arm length, two fifths of size truncated to int; at a size of 20 px that is 8.
     */
    int armLength;

    int color;

    Paint paint;

    float tipX;

    float startX;

    float baseY;

    float center;

    RectF arcBounds;

    float radius;
    private int lastArmLength = 0;
    private int lastArmLengthCopy = 0;
    private int secondArmLength = 0;
    private int lastSecondArmLength = 0;

    private int strokeWidth = 6;

    public SpinnerView(Context context, int color2) {
        super(context);
        this.size = DensityUtil.dpToPx(context, 20.0f);
        this.armLength = (int) ((this.size * 2.0f) / 5.0f);
        this.color = color2;
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // A full circle with two crossing strokes inside it
        canvas.drawArc(this.arcBounds, 235.0f, -360.0f, false, this.paint);
        int s1arm = this.armLength;
        this.lastArmLength = s1arm;
        this.lastArmLengthCopy = s1arm;
        float x1 = this.tipX;
        float f = this.baseY;
        // The first stroke runs down-left from (tipX, baseY), moving armLength in both x and y.
        canvas.drawLine(x1, f, x1 - ((float) s1arm), f + ((float) s1arm), this.paint);
        int s2arm = this.armLength;
        this.secondArmLength = s2arm;
        this.lastSecondArmLength = s2arm;
        float f2 = this.startX;
        float f3 = this.baseY;
        // The second stroke runs down-right from (startX, baseY) by the same arm length.
        canvas.drawLine(f2, f3, f2 + ((float) s2arm), f3 + ((float) s2arm), this.paint);

    }


    void initPaint() {

        this.paint = new Paint();
        this.paint.setColor(this.color);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setAntiAlias(true);

        this.center = this.size / 2.0f;
        // The radius is pulled in by the stroke width so the outline stays inside the view.
        this.radius = (this.size / 2.0f) - ((float) this.strokeWidth);
        // Worked at a size of 20 px: center 10, radius 4, tipX 14, baseY 6, startX 6, arm 8, so
        // the strokes go from (14,6) to (6,14) and from (6,6) to (14,14), the diagonals of the
        // arc's 6 to 14 bounds.
        this.tipX = this.center + ((this.size / 5.0f));
        this.baseY = this.center - ((this.size / 5.0f));
        this.startX = this.center - ((this.size / 5.0f));
        this.arcBounds = new RectF(this.center - this.radius, this.center - this.radius, this.center + this.radius, this.center + this.radius);
        setClickable(true);
    }

}
