/*
 * A clickable guide banner for a MediaGroup task whose visibility follows the task's ThemeItem. It
 * shows only when a theme item exists and its subtitle flag is set, and it reports an impression
 * when built. A tap passes the theme title to an OnGuideListener and reports a click event.
 */
package app.task.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norrotor.play.R;

import java.lang.ref.WeakReference;

import app.log.AppUtils;

import app.media.group.MediaGroup;

import app.info.AppInfoUtils;

import app.api.Analytics;

import app.strings.Strings;

import app.media.group.ThemeItem;

public class TaskGuideView extends ConstraintLayout implements View.OnClickListener {
    private MediaGroup task;
    /**
     * Held weakly so the view does not keep the listener alive. Once the listener is collected,
     * taps do nothing and nothing is reported.
     */
    private WeakReference<OnGuideListener> listenerRef;
    private TextView titleView;

    public TaskGuideView(@NonNull Context context, MediaGroup t, OnGuideListener listener) {
        super(context);
        task = t;
        listenerRef = new WeakReference<>(listener);

        LayoutInflater.from(context).inflate(R.layout.view_task_guide, this);

        initViews();

        setOnClickListener(this);
    }

    private void initViews() {
        titleView = findViewById(R.id.title);
        titleView.setText(AppInfoUtils.lookupValue(Strings.get("","")));

        // task is dereferenced here without a null check, so the constructor needs a non-null
        // MediaGroup.
        ThemeItem ti = task.getThemeItem();
        setVisibility(ti != null && ti.isSubtitleVisible() ? VISIBLE : GONE);

        // Reading visibility back means the impression is reported only when the check above
        // showed the view. That check also guarantees ti is non-null for getTitle().
        if (getVisibility() == VISIBLE) {
            String extra = task.getUrl() + Strings.get("","") + task.getAlbum()
                    + Strings.get("","") + task.getExtras();
            Analytics.report(Strings.get("",""),
                    Strings.get("",""),ti.getTitle(),extra);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        AppUtils.isCanvasOversized(canvas);

        super.dispatchDraw(canvas);
    }

    @Override
    public void onClick(View v) {
        if (task == null)
            return;

        ThemeItem ti = task.getThemeItem();
        // Mirrors the visibility rule and also requires a non-empty title, since the title is the
        // action passed to the listener.
        if (ti == null || ti.isSubtitleVisible() == false || TextUtils.isEmpty(ti.getTitle()))
            return;

        if (listenerRef.get() != null) {
            listenerRef.get().onGuideAction(ti.getTitle());

            String extra = task.getUrl() + Strings.get("","") + task.getStartTime()
                    + Strings.get("","") + ti.getTitle();
            Analytics.report(Strings.get("",""),
                    Strings.get("",""),ti.getTitle(),extra);
        }
    }

    public interface OnGuideListener {
        void onGuideAction(String action);
    }
}
