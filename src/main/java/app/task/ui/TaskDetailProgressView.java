/*
 * Draws a task's progress card behind the inflated price and description texts, with a rotating
 * spinner over the next marker still to be reached. The outer view reads the MediaGroup once while
 * binding, then clamps every progress value and forwards it to ProgressPainter. On each
 * dispatchDraw the painter paints the background, border, bar, three markers and a sliding
 * indicator onto the canvas it is handed. The painter's indicatorBounds gives the rectangle where
 * SpinnerView places itself through its FrameLayout margins. The bar geometry is only computed
 * during drawing, so spinner placement done before the first draw uses an empty rectangle.
 */
package app.task.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norrotor.play.R;

import java.util.HashMap;
import java.util.Map;

import app.info.AppInfoUtils;
import app.log.AppUtils;
import app.media.group.MediaGroup;
import app.strings.Strings;

public class TaskDetailProgressView extends FrameLayout {



    /**
     * Holds the progress value and bar geometry shared by drawing and spinner placement.
     */
    private ProgressPainter painter;



    private TextView price1Text;


    private TextView price2Text;


    private TextView desc0Text;


    private TextView desc1Text;


    private TextView desc2Text;


    /**
     * Created in code rather than inflated, so bindViews must add it before any showSpinner or
     * setProgress call reads it.
     */
    private SpinnerView spinner;

    private MediaGroup task;
    /**
     * Always within 0..100 after setProgress.
     */
    private int progress;

    /**
     * The task is stored before bindViews runs, because binding reads item counts, ids and
     * progress from it.
     */
    public TaskDetailProgressView(@NonNull Context context, MediaGroup task) {
        super(context);
        painter = new ProgressPainter();
        this.task = task;
        LayoutInflater.from(context).inflate(R.layout.view_task_detail_progress, this);
        bindViews();
    }

    private void bindViews() {

        price1Text = findViewById(R.id.price_1);
        // The first price uses scaled item count (0, 0); the second uses (1, itemCount - 1).
        price1Text.setText(Strings.get("", "") + task.getScaledItemCount(0, 0));
        price2Text = findViewById(R.id.price_2);
        price2Text.setText(Strings.get("", "") + task.getScaledItemCount( 1, task.getItemCount() - 1));
        desc0Text  = findViewById(R.id.desc_0);
        desc0Text.setText(AppInfoUtils.lookupValue(Strings.get("", "")));
        desc1Text = findViewById(R.id.desc_1);
        desc1Text .setText(AppInfoUtils.lookupValue(Strings.get("", "")));
        desc2Text = findViewById(R.id.desc_2);
        // The last item's id is shown when present; an empty or null id falls back to a looked-up
        // text.
        String finalAcceptance = task.getItemIdAt( task.getItemCount() - 1 );
        if (TextUtils.isEmpty(finalAcceptance ))
            finalAcceptance = AppInfoUtils.lookupValue(Strings.get("", ""));
        desc2Text .setText(finalAcceptance);


        // Sized 24dp, the same as the painter's indicatorSize, so placing it at a marker's bounds
        // covers that marker exactly.
        spinner = new SpinnerView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                AppUtils.dpToPx(24),
                AppUtils.dpToPx(24)
        );
        spinner.setLayoutParams(layoutParams);
        addView(spinner);
        // Progress is set before showSpinner so the painter already knows which marker to target;
        // at 0% indicatorBounds is null and nothing is shown.
        setProgress(task.getProgressPercent());
        if (task.getProgressPercent() < 100)
            showSpinner();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The painter runs before super.dispatchDraw so the texts and spinner are drawn on top of
        // the bar.
        if (getVisibility() == VISIBLE && !AppUtils.isCanvasOversized(canvas))
            painter.draw(canvas);
        super.dispatchDraw(canvas);

    }


    /**
     * Clamps to 0..100, e.g. 150 becomes 100 and -5 becomes 0.
     */
    public void setProgress(int progress) { this.progress = Math.max(0, Math.min(100, progress));

        painter.setProgress( this.progress );
        // The spinner is only moved when already visible; a hidden spinner stays hidden until
        // showSpinner is called.
        if (spinner .getVisibility() == VISIBLE) {

            spinner.showAt(painter.indicatorBounds());
        }
        invalidate();
    }

    static void log(String message) {
        printLog(message);
    }

    private static void printLog(String message) {
        AppUtils.logDebug(Strings.get("", "") + message);
    }

    public void hideSpinner() {

        spinner.hide();
    }


    public void showSpinner() {

        // Until the painter has drawn once, barRect is null and segmentBounds returns an empty
        // rect, so the spinner lands at the top-left corner.
        spinner.showAt(painter.indicatorBounds());
    }

    @SuppressLint("AppCompatCustomView")
    private static class SpinnerView extends ImageView {


        public SpinnerView(Context context) {


            super(context);
            setImageResource(R.drawable.ic_task_detail_prog_3);
            setVisibility(INVISIBLE);

        }


        /**
         * A null rect (progress at 0 or 100) leaves the spinner unchanged; otherwise it starts a
         * fresh one-turn-per-800ms rotation around its own centre and moves to the rect's
         * top-left.
         */
        public void showAt(Rect bounds) {
            if (bounds == null)
                return;
            RotateAnimation animation = new RotateAnimation
                    (0 , 360,

                            RotateAnimation.RELATIVE_TO_SELF,
                            0.5f,
                            RotateAnimation.RELATIVE_TO_SELF,
                            0.5f);

            animation.setDuration(800);
            animation.setRepeatCount(Animation.INFINITE);

            // The cast relies on the FrameLayout.LayoutParams assigned in bindViews before the
            // view was added.
            LayoutParams layoutParams = (LayoutParams) getLayoutParams();
            layoutParams.leftMargin = bounds.left;
            layoutParams.topMargin = bounds.top;
            setLayoutParams(layoutParams);
            startAnimation(animation);
            setVisibility(VISIBLE);

            log(Strings.get("", "") + bounds);
        }


        public void hide() {
            clearAnimation();

            setVisibility(INVISIBLE);

            log(Strings.get("", ""));
        }
    }

    /**
     * Keeps no layout of its own: every measurement comes from the canvas passed to draw, and
     * barRect is rebuilt on each draw.
     */
    private static class ProgressPainter {
        /**
         * Keys into the drawables map; SEGMENT_0..SEGMENT_3 are marker looks and INDICATOR is the
         * sliding badge.
         */
        private static int
                SEGMENT_0 = 0,
                SEGMENT_1 = 1,
                SEGMENT_2 = 2,
                SEGMENT_3 = 3,
                INDICATOR = 4;


        private Rect barRect;
        private int
                cornerRadius = AppUtils.dpToPx(12),
                barOffset = AppUtils.dpToPx(6),
                indicatorSize = AppUtils.dpToPx(24);
        private Map<Integer, Drawable> drawables;
        private int progress;

        /**
         * Set at the start of draw and read by all draw helpers, so they must only run from draw.
         */
        private Canvas canvas;
        private GradientDrawable background;
        private Paint trackPaint;
        private Paint progressPaint;
        private Paint borderPaint;

        public ProgressPainter() {

            final Resources resources = AppUtils.getApplication().getResources();
            // Resources come from the application object, so the painter needs no view context.
            drawables = new HashMap<Integer, Drawable>() {
                {
                    put(SEGMENT_0, resources.getDrawable(R.drawable.ic_task_detail_prog_0, null));
                    put(SEGMENT_1, resources.getDrawable(R.drawable.ic_task_detail_prog_1, null));
                    put(SEGMENT_2, resources.getDrawable(R.drawable.ic_task_detail_prog_2, null));
                    put(SEGMENT_3, resources.getDrawable(R.drawable.ic_task_detail_prog_4, null));
                    put(INDICATOR, resources.getDrawable(R.drawable.ic_task_detail_prog_indicator, null));
                }
            };
        }

        private void drawBorder() {
            int dpPx = AppUtils.dpToPx(1);

            if (borderPaint == null) {
                borderPaint = new Paint();
                borderPaint.setColor(AppUtils.toOpaqueColor(15330807));
                borderPaint.setStrokeWidth(dpPx);
                borderPaint.setStyle(Paint.Style.STROKE);
            }
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // Insets by half the stroke so the line stays inside the canvas; with integer division
            // a 1px stroke gets no inset.
            RectF rectF = new RectF(
                    dpPx / 2, dpPx /2, width - dpPx /2, height - dpPx /2
            );
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, borderPaint);
        }

        // Picks the drawable for each of the three markers from the current progress.
        private int segmentKey(int index) {
            // Progress 75 gives keys 1, 2, 3 for markers 0, 1, 2; progress 100 gives 1, 2, 2;
            // progress 0 gives 0, 3, 3.
            int result;
            if (index == 0) {
                result = progress > 0? SEGMENT_1: SEGMENT_0;
            } else if (index == 1)
                result = progress <= 50? SEGMENT_3: SEGMENT_2;
            else if (index == 2)
                result = progress < 100? SEGMENT_3: SEGMENT_2;
            else
                result = SEGMENT_1;
            return result;
        }

        private void drawSegments() {
            // Markers sit at the bar's start, middle and end, so segmentBounds must run after
            // drawProgressBar has set barRect.
            for (int i = 0; i < 3; i ++) {

                Rect bounds = segmentBounds(i);
                Drawable drawable = drawables.get(segmentKey(i));
                drawable.setBounds(bounds);
                drawable.draw(canvas);
            }
        }

        private void drawBackground() {

            if (background == null) {


                // Created once and reused; only its bounds change per draw, filling the whole
                // canvas with the configured corner radius.
                background = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[] { Color.WHITE, Color.WHITE });
                background.setShape(GradientDrawable.RECTANGLE);
                float r = 120;
                background.setGradientRadius((float) (r * Math.sqrt(2)));
                background.setCornerRadius(cornerRadius);




                background.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            }
               int width = canvas.getWidth();
                int height = canvas.getHeight();
               Rect rect = new Rect(0, 0, width, height);

            background.setBounds(rect);
            background.draw(canvas);

        }

        private void drawProgressBar() {

            if (trackPaint == null) {
                trackPaint = new Paint();
                trackPaint.setColor(AppUtils.toOpaqueColor(14807267));
                trackPaint.setStyle(Paint.Style.FILL);
            }
            if (progressPaint == null) {
            progressPaint = new Paint();
                progressPaint.setColor( AppUtils.toOpaqueColor(16359170));
                progressPaint.setStyle(Paint.Style.FILL);
            }

            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // With density 1 and a 360×120 canvas: left 24, right 336, top 49, bottom 120 - 49 + 6
            // = 77.
            int left =  AppUtils.dpToPx(24);
            int right = width - left;



            int top =  AppUtils.dpToPx(49);
            int bottom = height -  top  + barOffset;
            // Stored so segments, indicator and spinner placement share the same bar geometry.
            barRect = new Rect(left, top, right, bottom);

            canvas.drawRoundRect(
                    new RectF(left, top, right, bottom),
                    0,
                    0,
                    trackPaint);
            // Fill end scales with progress: 24 + 312 * 25 / 100 = 102 for 25%.
            right = left + (right - left) *  this.progress / 100;

            canvas.drawRoundRect(
                    new RectF(left, top, right, bottom),
                    0,
                    0,
                    progressPaint);
        }

        private Rect segmentBounds(int segmentIndex) {

            if (barRect == null)
                return new Rect(0, 0, 0, 0);
            // Each marker is indicatorSize square, centred on the bar's left end plus segmentIndex
            // half-widths; for a bar 24..336 at density 1 the lefts are 12, 168 and 324, and tops
            // are bar top minus 9.
            int left   = barRect.left  - indicatorSize/2;
            int top    = barRect.top   - (indicatorSize - barOffset) / 2;
            int right  = left  + indicatorSize;
            int bottom = top   + indicatorSize;

            Rect bounds = new Rect(left, top, right, bottom);
            int width = barRect.width();
            left  = left + segmentIndex * (width / 2);
            right = right + segmentIndex * (width / 2);
            bounds.left = left;
            bounds.right = right;
            return bounds;
        }

        private void drawIndicator() {
            // Only drawn strictly between 0 and 100, matching indicatorBounds.
            if (progress <= 0 || progress >= 100)
                return;
            int width   = AppUtils.dpToPx(40);
            int height  = AppUtils.dpToPx(24);


            // Places the badge so 70% of its width sits left of the fill end: 24 + 312 * 25 / 100
            // - 28 = 74 at 25% and density 1.
            int left    = (int) (barRect.left + barRect.width() * progress / 100 - width * 0.7);
            // Centres the 24dp badge vertically on the bar.
            int top     = barRect.top - (height - barRect.height()) / 2;
            Rect bounds = new Rect(left, top, left + width, height + top);
            Drawable drawable = drawables.get(INDICATOR);
            drawable.setBounds(bounds);
            drawable.draw(canvas);
        }


        /**
         * Order matters: drawProgressBar sets barRect, which the segment and indicator steps read.
         */
        public void draw(Canvas canvas) {
            if (canvas == null)
                return;
            this.canvas = canvas;
            drawBackground();
            drawBorder();
            drawProgressBar();
            drawSegments();
            drawIndicator();
        }


        public Rect indicatorBounds() {
            if (progress <= 0 || progress >= 100)
                return null;
            // Below 50 it targets the middle marker, otherwise the end marker.
            return progress < 50? segmentBounds(1): segmentBounds(2);

        }


        public void setProgress( int progress ) {
            // Stored as given; clamping happens in the outer setProgress.
            this.progress = progress;
        }
    }


}
