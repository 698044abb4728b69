package ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.norrotor.play.R;

import app.log.AppUtils;

/**
 * The first view of the main screen, shown while the app starts: the app's logo over a spinner.
 * The view shown last is the one that hears activity results.
 */
public class AdView extends FrameLayout {
    private static AdView instance;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView logo = new ImageView(context);
        logo.setImageResource(R.mipmap.ic_logo);
        int size = AppUtils.dpToPx(96);
        column.addView(logo, new LinearLayout.LayoutParams(size, size));
        ProgressBar spinner = new ProgressBar(context);
        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        spinnerParams.topMargin = AppUtils.dpToPx(24);
        column.addView(spinner, spinnerParams);
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        instance = this;
    }

    public static AdView getInstance() {
        if (instance == null) {
            instance = new AdView(AppUtils.getApplication());
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppUtils.logDebug("start view result " + requestCode + " " + resultCode);
    }
}
