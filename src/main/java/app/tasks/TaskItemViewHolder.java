/*
 * Binds a task row by loading a placeholder drawable into its image view as soon as the holder is
 * constructed.
 */
package app.tasks;

import android.view.View;

import com.norrotor.play.R;

import app.storage.local.ImageLoader2;

import app.adapter.BaseViewHolder;

public class TaskItemViewHolder extends BaseViewHolder {

    public TaskItemViewHolder(View itemView) {
        super(itemView);

        bindImage();
    }

    private void bindImage() {
        ImageLoader2.getInstance().display(R.drawable.ow_task_placeholder, findView(R.id.image));
    }
}
