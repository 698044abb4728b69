/*
 * Shows a task button for one MediaGroup by inflating its layout, binding a state label and a
 * price label, then rewriting the state text, the price and a rounded background colour on each
 * setData or refresh. The state text comes from a chain of checks on the model's status and flags,
 * and a later match overwrites an earlier one. A countdown replaces the text while time remains.
 * Nothing is filled in until a model is set, because refresh does nothing while model is null.
 */
package app.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norrotor.play.R;

import app.config3.UiColors;
import app.info.AppInfoUtils;
import app.log.AppUtils;
import app.media.group.MediaGroup;
import app.strings.Strings;

public class TaskGameButton extends ConstraintLayout {
    private TextView stateText;
    private TextView priceText;
    private ImageView coinIcon;
    MediaGroup model;

    public TaskGameButton(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ow_task_game_button, this);
        bindViews();
        // At construction model is still null, so this call has no effect; the views fill in only
        // after setData.
        refresh();
    }

    // Formats the remaining time as hours, minutes and seconds.
    private String getLookbackString(){
        // Dividing by 1000 gives whole units, which are split with modulo arithmetic; for
        // 3,725,000 that is 3725, giving 1, 2 and 5.
        long total = model.getRemainingTime() / 1000;
        long secs = total % 60;
        long mins = total / 60 % 60;
        long hours = total / 3600;
        return String.format(Strings.getString("", ""), hours, mins, secs);
    }

    private void bindViews(){
        stateText = findViewById(R.id.game_state);
        coinIcon = findViewById(R.id.game_coin);
        priceText = findViewById(R.id.game_price);
    }

    public void refresh(){
        if(model != null && stateText != null){
            int moderationStatus = model.getStatus();
            String currentPlayString = AppInfoUtils.lookupValue(Strings.getString("", ""));
            int decorationColor = AppUtils.toOpaqueColor(UiColors.primaryColor);

            if((moderationStatus == 0 && !model.isEnabled()) || model.isSpecialType()){
                currentPlayString = AppInfoUtils.lookupValue(Strings.getString("", ""));
            }

            // This check overrides the one above, so a special-type model with status 1, or status
            // 0 and enabled, ends with this text.
            if(moderationStatus == 1 || (moderationStatus == 0 && model.isEnabled())){
                currentPlayString = AppInfoUtils.lookupValue(Strings.getString("", ""));
                // The countdown replaces the label only when the remaining time is greater than 1.
                if(model.getRemainingTime() > 1){
                    currentPlayString = getLookbackString();
                }
            }

            if(moderationStatus == 3 && !model.isSpecialType()){
                currentPlayString = AppInfoUtils.lookupValue(Strings.getString("", ""));
                // Only this branch changes the background; every other case keeps the opaque
                // primary colour.
                decorationColor = AppUtils.toOpaqueColor(0xFF793C);
            }

            stateText.setText(currentPlayString);
            // The product is cast to int, so any fractional part is dropped before it is shown.
            int price = (int)(model.getProgressValue() * model.countItemsDuration());
            priceText.setText(price + "");

            AppUtils.setRoundedBackground(this, decorationColor, AppUtils.dpToPx(8));
        }
    }

    public void setData(MediaGroup data){
        model = data;
        refresh();
    }
}
