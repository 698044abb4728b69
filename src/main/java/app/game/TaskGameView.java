/*
 * Shows one MediaGroup as a card with a title, a page count, up to two images and an embedded
 * TaskGameButton. Binding builds the button in code and puts it in place of the layout's
 * placeholder view. setData stores the model, and refresh copies its fields into the views before
 * passing the same model on to the button, so both stay in step.
 */
package app.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norrotor.play.R;

import java.util.List;

import app.log.AppUtils;
import app.media.group.MediaGroup;
import app.storage.local.ImageLoader;

public class TaskGameView extends ConstraintLayout {
    private TextView titleText;
    MediaGroup model;
    private TaskGameButton button;
    private ImageView leftImage;
    private ImageView rightImage;
    private TextView briefText;

    public TaskGameView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ow_task_game, this);
        bindViews();
    }

    private void bindViews(){
        titleText = findViewById(R.id.game_title);
        leftImage = findViewById(R.id.game_image_left);
        rightImage = findViewById(R.id.game_image_right);
        briefText = findViewById(R.id.game_brief);
        // The button is built here instead of being inflated, and refresh later feeds it through
        // button.setData rather than through a lookup by id.
        button = new TaskGameButton(getContext());
        AppUtils.replaceViewKeepingLayout(findViewById(R.id.game_button), button);
    }

    public void refresh(){
        if(model != null && titleText != null){
            titleText.setText(model.getDisplayName());
            briefText.setText(String.valueOf(model.getPages()));
            List<String> files = model.getUrlList();

            // Both images are hidden first, so a model with fewer URLs does not leave a previous
            // model's image showing.
            leftImage.setVisibility(ImageView.GONE);
            rightImage.setVisibility(ImageView.GONE);

            if(files != null && files.size() >= 1){
                // An empty URL keeps the image hidden, but the loader is still called with it and
                // the default drawable.
                leftImage.setVisibility(files.get(0).isEmpty() ?
                        ImageView.GONE : ImageView.VISIBLE);
                ImageLoader.getInstance().display(files.get(0), R.drawable.def_image, 480, 40, leftImage);

                if(files.size() >= 2) {
                    rightImage.setVisibility(files.get(1).isEmpty() ?
                            ImageView.GONE : ImageView.VISIBLE);
                    ImageLoader.getInstance().display(files.get(1), R.drawable.def_image, 480, 40, rightImage);
                }
            }

            button.setData(model);
        }
    }

    public void setData(MediaGroup data){
        model = data;
        refresh();
    }
}
