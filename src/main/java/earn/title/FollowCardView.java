/*
 * Builds a card that inflates follow_card into itself, shows a bold label looked up through
 * AppInfoUtils, and handles taps on the card. A tap opens FollowUsDialog when the stored config
 * has contacts, and otherwise shows a toast from a background task.
 */
package earn.title;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norrotor.play.R;

import app.log.AppUtils;

import app.strings.Strings;

import app.dialog.FollowUsDialog;

import store.ConfigStore;

import app.info.AppInfoUtils;

public class FollowCardView extends ConstraintLayout implements View.OnClickListener {
    private ConstraintLayout followCard;
    private AppCompatTextView followText;

    public FollowCardView(@NonNull Context context) {
        super(context);
        // Inflating with this view as root attaches the layout's children here, so initViews must
        // run after this call for findViewById to find them.
        LayoutInflater.from(context).inflate(R.layout.follow_card, this);
        initViews();
    }

    private void initViews() {
        followCard = findViewById(R.id.card_follow);
        followCard.setOnClickListener(this);
        bindFollowText();
    }

    private void bindFollowText() {
        followText = findViewById(R.id.tv_follow);
        followText.setTypeface(Typeface.DEFAULT_BOLD);
        followText.setText(AppInfoUtils.lookupValue(Strings.decode("", "")));
    }

    @Override
    public void onClick(View v) {
        // The listener is registered only on the card, and this check ignores any other view.
        if (followCard.equals(v)) {
            // The dialog is only shown when a user is available
            if (ConfigStore.getInstance().getConfig().getContacts() != null) {
                new FollowUsDialog(getContext()).show();
            } else {
                // Without contacts, the toast is posted from a background task through
                // showToastAsync instead of opening the dialog.
                AppUtils.runInBackground(() -> {
                    showLoginPrompt();
                });
            }
        }
    }

    /**
     * Static because it reads no instance state, which lets the background lambda call it
     * directly.
     */
    private static void showLoginPrompt() {
        AppUtils.showToastAsync(AppInfoUtils.lookupValue(Strings.decode("", "")));
    }
}
