/*
 * Overlay that shows how many items of a media group remain to be completed and reacts to taps on
 * itself. setTask stores the group, writes the remaining count into the description text and hides
 * the view once the completed count reaches the item count. Tapping logs the file name, shows a
 * toast with the remaining count and sends an analytics event. The translucent rounded background
 * is painted before the children on each draw.
 */
package ui.tasklock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norrotor.play.R;

import app.api.Analytics;
import app.info.AppInfoUtils;
import app.log.AppUtils;
import app.media.group.MediaGroup;
import app.strings.Strings;

public class TaskLockView extends ConstraintLayout implements View.OnClickListener {
    private TextView descView;

    private MediaGroup task;

    public TaskLockView(@NonNull Context context) {
        super(context);
        // Inflating into this layout must come before bindViews, or the description view would not
        // be found.
        LayoutInflater.from(context).inflate(R.layout.ow_task_lock, this);
        bindViews();
        setOnClickListener(this);
    }

    /**
     * Receives the remaining count from setTask; the whole text gets one color and size, and the
     * first occurrence of the count's digits, for example "3", gets a second color.
     */
    private void setCompleteCnt(int completeCnt) {
        if (descView == null) {
            return;
        }
        String cnt = "" + completeCnt;

        // The localized format string is looked up at call time, and the count is inserted with
        // %-style formatting.
        String desc = String.format(AppInfoUtils.lookupValue(Strings.get("","")), completeCnt);
        SpannableString sb = new SpannableString(desc);
        // Assumes the formatted text contains the count's digits; the span covers exactly those
        // characters.
        int start = desc.indexOf(cnt);
        int end = start + cnt.length();
        sb.setSpan(new ForegroundColorSpan(AppUtils.toOpaqueColor(0xffffff)), 0, desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(AppUtils.toOpaqueColor(0xf99f02)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan(AppUtils.dpToPx(14f)), 0, desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        descView.setText(sb);
    }

    private void drawBackground(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(AppUtils.toArgbColor(0x9014142b));
        paint.setStyle(Paint.Style.FILL);
        int radius = AppUtils.dpToPx(8f);
        RectF rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The background is skipped on canvases that AppUtils reports as oversized; the children
        // are still drawn.
        if (!AppUtils.isCanvasOversized(canvas)) {
            drawBackground(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void onClick(View view) {
        if (task == null) {
            return;
        }
        AppUtils.logDebug(Strings.get("","")+task.getFileName());
        // A group with more completed items than items would give a negative number, so it is
        // clamped to 0 before being shown.
        int remainCnt = task.getItemCount() - task.getCompleteCnt();
        if (remainCnt <= 0) {
            remainCnt = 0;
        }
        AppUtils.showToastAsync(String.format(AppInfoUtils.lookupValue(Strings.get("","")), remainCnt));
        // The analytics label joins the group's url and album with a looked-up separator.
        String title = task.getUrl() + Strings.get("","") + task.getAlbum();
        Analytics.track(Strings.get("",""), Strings.get("",""), null, title);
    }

    public void setTask(MediaGroup task) {
        // A null task leaves the previous task, text and visibility as they were.
        if (task == null) {
            return;
        }
        this.task = task;
        setCompleteCnt(task.getItemCount() - task.getCompleteCnt());
        // INVISIBLE rather than GONE, so the view keeps its place in the layout after the task is
        // done.
        setVisibility(task.getCompleteCnt() >= task.getItemCount() ? INVISIBLE : VISIBLE);
    }

    private void bindViews() {
        descView = findViewById(R.id.desc);
    }

}
