/*
 * Shows one chapter of a MediaGroup as a row with a status icon, description, coin bonus and a
 * submit button. Callers are expected to call setTask and setStage, then refresh, because the
 * refresh run during construction returns early while both are null. The submit button appears
 * only when the chapter's state is 2. It looks enabled only when every chapter ahead of this one
 * in the task's item list has status 4. Clicking re-checks that rule, submits the chapter and
 * notifies a weakly held listener.
 */
package app.task.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norrotor.play.R;

import java.lang.ref.WeakReference;

import app.config3.UiColors;
import app.log.AppUtils;
import app.media.group.MediaGroup;
import app.strings.Strings;
import app.media.chapter.Chapter;

public class TaskStageView extends ConstraintLayout implements View.OnClickListener {

    private MediaGroup task;
    private Chapter chapter;
    private String stageIndex = "";
    private ImageView imageState;
    private TextView textDesc;
    private ImageView imageCoin;
    private TextView textCoin;
    private TextView buttonSubmit;
    /**
     * Held weakly so this view does not keep the listener alive; a collected listener just stops
     * receiving onSubmit.
     */
    private WeakReference<StageSubmitListener> callback;
    private GradientDrawable drawableBackgroundDisabled;
    private GradientDrawable drawableBackgroundEnabled;
    private ImageView imageUploadIcon;

    public TaskStageView(@NonNull Context context) {
        super(context);

        LayoutInflater

                .from(context)


                .inflate(R.layout.ow_task_stage, this);


        bindViews();
    }



    private void bindViews() {
        imageState      = findViewById(R.id.ic_state);
        textDesc        = findViewById(R.id.text_desc);


        imageCoin       = findViewById(R.id.image_coin);
        textCoin        = findViewById(R.id.text_coin);
        buttonSubmit    = findViewById(R.id.text_submit);
        buttonSubmit.setOnClickListener(this);
        drawableBackgroundDisabled = new GradientDrawable(  );
        drawableBackgroundDisabled.setCornerRadius( AppUtils .dpToPx(26));
        drawableBackgroundDisabled.setColor(AppUtils.toOpaqueColor(16119545));
        drawableBackgroundEnabled = new GradientDrawable(  );
        drawableBackgroundEnabled.setCornerRadius( AppUtils .dpToPx(26));
        drawableBackgroundEnabled.setColor(AppUtils.toOpaqueColor(UiColors.primaryColor));
        imageUploadIcon = findViewById(R.id.img_upload);

        // Runs with task and chapter still null, so it only returns; content appears once the
        // setters and a later refresh have run.
        refresh();
    }


    private void updateSubmitButton() {
        // Uses getState for button visibility, while refresh picks the icon from getStatus.
        boolean inProcess = chapter.getState() == 2;
        if (!inProcess) {
            buttonSubmit.setVisibility(View.GONE);
            imageUploadIcon.setVisibility(GONE);
            return;
        }

        buttonSubmit.setVisibility(View.VISIBLE);
        imageUploadIcon.setVisibility(VISIBLE);

        // The button stays visible and clickable in the disabled look; onClick repeats the same
        // check.
        boolean allPreviousStagesCompleted = isPreviousStagesComplete();
        if (allPreviousStagesCompleted) {
            imageUploadIcon.setImageResource(R.drawable.ic_upload_s);
            buttonSubmit.setBackground(drawableBackgroundEnabled);
            buttonSubmit.setTextColor(AppUtils.toOpaqueColor(16777215));
        } else {
            imageUploadIcon.setImageResource(R.drawable.ic_upload_n);
            buttonSubmit.setBackground(drawableBackgroundDisabled);
            buttonSubmit.setTextColor(AppUtils.toOpaqueColor(10263974));
        }
    }

    private boolean isPreviousStagesComplete() {

        boolean allPreviousStagesCompleted = true;
        // Stops at the first item whose id equals this chapter's id, so only earlier items count;
        // the first chapter always passes, and a chapter not in the list requires every item to
        // have status 4.
        for (Chapter c: task.getItemsCopy()) {
            if(chapter. getId().equals(c. getId()))
                break;

            allPreviousStagesCompleted &= c.getStatus() == 4;
        }
        return allPreviousStagesCompleted;
    }

    @Override
    public void onClick(View v) {
        if ( v == buttonSubmit) {
            // Submitting is refused while an earlier chapter is not at status 4; the listener only
            // hears about submissions that ran.
            if (isPreviousStagesComplete()) {
                chapter.submit();
                if (callback != null && callback.get() != null)
                    callback.get().onSubmit(chapter);
            }
        }


    }




    public void refresh() {
        if (task == null || chapter == null)
            return;
        int status = chapter.getStatus();
        int statusIcon;
        // Coins times the task's progress value, cast to int so any fraction is dropped: 7 coins
        // at 0.5 give 3.
        int bonus = (int) (chapter.getCoins() * task.getProgressValue());
        if (status == 0)
            statusIcon = R.drawable.ic_stage_get;
        else if (status == 4) {
            statusIcon = R.drawable.ic_stage_complete;
            // A completed chapter clears its stored index.
            setIndex("");
        } else {
            statusIcon = R.drawable.ic_stage_done;
        }
        imageState
                .setBackgroundResource(statusIcon);

        AppUtils.logDebug(Strings.get("", "")
                + status + Strings.get("", "")   + statusIcon);

        textDesc .setText(chapter.getDesc());
        textCoin .setText(Strings.get("", "") + bonus);
        // Called last so the button reflects the chapter just bound.
        updateSubmitButton();
    }


    public void setCallback(StageSubmitListener callback) {
        this.callback = new WeakReference<>(callback);
    }


    public void setIndex(String index) {
        stageIndex = index;
    }


    /**
     * Does not redraw; call refresh afterwards.
     */
    public void setStage(Chapter chapter) { this.chapter = chapter;
    }


    public void setTask(MediaGroup task) {
        this.task = task;
    }


    public interface StageSubmitListener {

        void onSubmit(Chapter chapter);
    }

}
