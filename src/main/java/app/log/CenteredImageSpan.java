/*
 * Draws an ImageSpan's drawable centred vertically on its text line instead of sitting on the
 * baseline.
 */
package app.log;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Centre the drawable vertically on the text line.
        int transY = (y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2 - b.getBounds().bottom / 2;

        // With baseline y 100, ascent -40, descent 10 and a bounds bottom of 30, the line middle
        // is (110 + 60) / 2 = 85 and the top is 85 - 15 = 70; save and restore keep this
        // translation from affecting later drawing.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

}
