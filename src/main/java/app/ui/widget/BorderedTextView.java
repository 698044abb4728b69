/*
 * Paints a TextView's background as a filled rounded rectangle with a stroked border into a bitmap
 * the size of the drawing canvas, then sets it as the view's background. dispatchDraw rebuilds
 * that bitmap on each pass unless AppUtils reports the canvas as oversized, and only then draws
 * the children. Each setter ignores an unchanged value; otherwise it stores the value, drops the
 * bitmap and invalidates the view so the next pass redraws with it.
 */
package app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import app.log.AppUtils;

@SuppressLint("AppCompatCustomView")
public class BorderedTextView extends TextView {

    // 整个背景样式
    private int bgColor;
    private int borderColor;
    private int borderWidth;
    /**
     * Used as both the x and y radius of the fill and of the border.
     */
    private int cornerRadius;

    // 缓存的背景Bitmap
    private Bitmap cachedBackground;

    private void rebuildBackground(int w,int h){
        this.cachedBackground = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.cachedBackground);
        // 背景的绘制
        Paint bgPaint = new Paint();
        bgPaint.setColor(this.bgColor);
        bgPaint.setStyle(Paint.Style.FILL);
        RectF bgRectF = new RectF(0,0,w,h);
        canvas.drawRoundRect(bgRectF,this.cornerRadius,this.cornerRadius,bgPaint);
        // 边框的绘制
        Paint borderPaint = new Paint();
        borderPaint.setColor(this.borderColor);
        borderPaint.setStrokeWidth(this.borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        RectF borderRectF = new RectF(0,0,w,h);
        // Only top and bottom are inset by the full border width, while left and right stay at the
        // bitmap edges; with width 4 and height 40 the border path runs from y 4 to y 36.
        borderRectF.top+=this.borderWidth;
        borderRectF.bottom-=this.borderWidth;
        canvas.drawRoundRect(borderRectF,this.cornerRadius,this.cornerRadius,borderPaint);
        // 背景的展示
        Drawable drawable = new BitmapDrawable(this.getContext().getResources(),
                this.cachedBackground);
        this.setBackground(drawable);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The size comes from the canvas being drawn into, not from the view's measured size.
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        if(!AppUtils.isCanvasOversized(canvas)){
            // 更新当前的背景
            this.rebuildBackground(w,h);
        }
        // The new background is set before the children are drawn on this pass.
        super.dispatchDraw(canvas);
    }

    public BorderedTextView(Context context) {
        super(context);
    }

    public void setBgColor(int bgColor){
        if(this.bgColor==bgColor){
            return;
        }
        this.bgColor = bgColor;
        this.cachedBackground = null;
        this.invalidate();
    }

    /**
     * 设置边框的颜色
     * @param borderColor : 边框的颜色
     */
    @SuppressWarnings("all")
    public void setBolderColor(int borderColor){
        if(this.borderColor==borderColor){
            return;
        }
        this.borderColor = borderColor;
        this.cachedBackground = null;
        this.invalidate();
    }

    /**
     * 设置边框的宽度
     * @param borderWidth : 边框的宽度
     */
    @SuppressWarnings("all")
    public void setBolderWidth(int borderWidth){
        if(this.borderWidth==borderWidth){
            return;
        }
        this.borderWidth = borderWidth;
        this.cachedBackground = null;
        this.invalidate();
    }

    /**
     * 设置圆角的半径大小
     * @param cornerRadius : 圆角绘制的半径大小
     */
    @SuppressWarnings("all")
    public void setCornerRadius(int cornerRadius){
        if(this.cornerRadius==cornerRadius){
            return;
        }
        this.cornerRadius = cornerRadius;
        this.cachedBackground = null;
        this.invalidate();
    }



}
