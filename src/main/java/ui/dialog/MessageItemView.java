/*
 * Shows a title and a description in one inflated row. setContent stores the texts in fields, and
 * refresh posts applyTexts through Dispatcher2, so the TextViews change later rather than during
 * the call. The constructor's refresh posts the initial null texts.
 */
package ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.thread.Dispatcher2;

import com.norrotor.play.R;

public class MessageItemView extends ConstraintLayout
{
    private TextView titleView;
    private TextView descView;

    private String titleText;
    private String descText;

    public MessageItemView(@NonNull Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.dfs_antier_item, this);
        bindViews();
        refresh();
    }

    private void bindViews() {
        titleView = findViewById(R.id.title);
        descView = findViewById(R.id.desc);
    }

    private void applyTexts() {
        // Skips the update when the title view was not found. Only titleView is checked before
        // descView is used.
        if (titleView != null) {
            titleView.setText(titleText);
            descView.setText(descText);
        }
    }

    public void setContent(String title, String desc) {
        titleText = title;
        descText = desc;

        refresh();
    }

    private void refresh() {
        Dispatcher2.getInstance().post(this::applyTexts);
    }
}
