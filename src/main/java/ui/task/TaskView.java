package ui.task;

import android.content.Context;
import android.view.View;

import app.media.group.MediaGroup;
import app.taskitem.TaskItemView;

/**
 * A task card of the earn list that tells its holder when it is attached, detached or clicked.
 */
public class TaskView extends TaskItemView implements View.OnClickListener {

    public interface Callback {
        void onAttached();

        void onDetached();

        void onClicked();
    }

    private Callback callback;

    public TaskView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setTask(MediaGroup task) {
        bind(task);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callback != null) {
            callback.onAttached();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (callback != null) {
            callback.onDetached();
        }
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onClicked();
        }
    }
}
