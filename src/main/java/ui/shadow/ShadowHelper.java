/*
 * Paints soft drop shadows onto a Canvas from one base color, which setShadowColor turns into
 * three alpha levels (strong, medium, clear). drawArcShadow paints a rounded corner with a
 * RadialGradient and drawRectShadow paints a straight edge with a vertical LinearGradient. Each
 * draw call saves the canvas, applies the given transform, draws and restores, so the canvas state
 * is unchanged afterward. Both draw methods change the RectF they are given. The color and
 * position arrays are static, so every instance shares them and each call refills them before
 * building its shader.
 */
package ui.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ShadowHelper {


    /**
     * Reused for the inner pie-slice clip in drawArcShadow; rewind keeps its storage between
     * calls.
     */
    private final Path path = new Path();
    private static final int[] radialColors = new int[4];
    /**
     * Index 0 stays 0 and index 3 stays 1; drawArcShadow overwrites indexes 1 and 2 on every call.
     */
    private static final float[] radialPositions = new float[]{0, 0, 0.5f, 1};
    private static final int[] linearColors = new int[3];
    private static final float[] linearPositions = new float[]{0, 0.5f, 1};
    /**
     * Given a transparent color in the constructor, so the path drawn with it in drawArcShadow
     * leaves no visible mark.
     */
    private Paint strokePaint = new Paint();
    private int strongColor;
    private int mediumColor;
    private int clearColor;
    @NonNull
    private final Paint colorPaint = new Paint();
    @NonNull
    private final Paint arcPaint;
    @NonNull
    private final Paint rectPaint;

    public ShadowHelper() {
        this(Color.BLACK);
    }

    /**
     * setShadowColor can run before arcPaint is assigned because it only touches colorPaint, which
     * field initializers create before this body runs; rectPaint copies arcPaint's dither flag and
     * fill style.
     */
    public ShadowHelper(@ColorInt int color) {
        setShadowColor(color);
        strokePaint.setColor(Color.TRANSPARENT);
        arcPaint = new Paint(Paint.DITHER_FLAG);
        arcPaint.setStyle(Paint.Style.FILL);
        rectPaint = new Paint(arcPaint);
    }

    public void drawArcShadow(@NonNull Canvas canvas, @Nullable Matrix ltrInBackgroundTransform,
                              @NonNull RectF rect, int shadowSize, float startAngle, float sweepAngle) {
        // A negative sweep picks the outer variant: the gradient grows stronger toward the rim and
        // no clip is applied.
        boolean outer = sweepAngle < 0;
        Path clipPath = path;
        if (outer) {
            radialColors[0] = Color.TRANSPARENT;
            radialColors[1] = clearColor;
            radialColors[2] = mediumColor;
            radialColors[3] = strongColor;
        } else {
            // Builds a closed pie slice over the original rect before the rect grows, so the clip
            // covers only the inner area of the corner.
            clipPath.rewind();
            clipPath.moveTo(rect.centerX(), rect.centerY());
            clipPath.arcTo(rect, startAngle, sweepAngle);
            clipPath.close();
            // Grows the rect by shadowSize on every side, so the gradient reaches shadowSize past
            // the arc.
            rect.inset(-shadowSize, -shadowSize);
            radialColors[0] = Color.TRANSPARENT;
            radialColors[1] = strongColor;
            radialColors[2] = mediumColor;
            radialColors[3] = clearColor;
        }

        float shadowRadius = rect.width() / 2f;
        // A zero or negative width draws nothing, but the rect may already have been inset and the
        // path rebuilt.
        if (shadowRadius <= 0) return;

        // Keeps the area inside the shadow band transparent; for example radius 20 and shadowSize
        // 10 give position 0.5, and the next line puts the medium stop halfway to the rim at 0.75.
        radialPositions[1] = 1.0f - shadowSize / shadowRadius;
        radialPositions[2] = (1.0f - radialPositions[1]) / 2 + radialPositions[1];
        RadialGradient shader = new RadialGradient(
                rect.centerX(), rect.centerY(), shadowRadius, radialColors,
                radialPositions, Shader.TileMode.CLAMP);
        arcPaint.setShader(shader);
        canvas.save();
        canvas.concat(ltrInBackgroundTransform);
        // The gradient is circular, so the y axis is scaled by height/width to match the rect; a
        // 40x20 rect gives a scale of 0.5.
        canvas.scale(1, rect.height() / rect.width());

        if (!outer) {
            // Exclude the inner arc area
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);

            // Draw the arc path with the transparent paint
            canvas.drawPath(clipPath, strokePaint);
        }

        // Draw shadow
        canvas.drawArc(rect, startAngle, sweepAngle, true, arcPaint);

        canvas.restore();
    }

    public void drawRectShadow(@NonNull Canvas canvas, @Nullable Matrix ltrInBackgroundTransform,
                               @NonNull RectF rect, int shadowSize) {
        // Together with the offset this moves only the top edge up by shadowSize; top 100 and
        // bottom 100 with size 8 become top 92 and bottom 100.
        rect.bottom += shadowSize;
        rect.offset(0, -shadowSize);

        linearColors[0] = clearColor;
        linearColors[1] = mediumColor;
        linearColors[2] = strongColor;
        // A vertical gradient that is clear at the top, medium at the middle and strong at the
        // bottom edge.
        Shader shader = new LinearGradient(rect.left, rect.top, rect.left,
                rect.bottom, linearColors, linearPositions, Shader.TileMode.CLAMP);
        rectPaint.setShader(shader);
        canvas.save();
        canvas.concat(ltrInBackgroundTransform);
        canvas.drawRect(rect, rectPaint);
        canvas.restore();
    }

    /**
     * Keeps the RGB of color and replaces only its alpha: 0x44 for strong, 0x14 for medium and 0
     * for clear.
     */
    public void setShadowColor(@ColorInt int color) {
        strongColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 0x44);
        mediumColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 0x14);
        clearColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 0x00);
        colorPaint.setColor(strongColor);
    }

    /**
     * Returns the live paint, which setShadowColor keeps set to the strong shade; callers share
     * this object.
     */
    @NonNull
    public Paint getColorPaint() {
        return colorPaint;
    }
}
