/*
 * Shows a new-user reward popup whose coin text and title come from the AppSettings held by
 * ConfigStore, and logs an analytics event every time show is called. onSetContent inflates the
 * layout before initViews binds the views. The close and claim buttons report to the dismiss
 * listener, read as a RewardListener, and then dismiss the dialog.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norrotor.play.R;

import app.api.Analytics;
import app.config4.AppSettings;
import app.config3.AppConfig;
import app.info.AppInfoUtils;
import app.storage.local.ImageLoader2;
import store.ConfigStore;
import app.strings.Strings;

public class NewUserRewardDialog extends BaseDialog {

    /**
     * Callbacks for the two buttons; the dismiss listener passed to the constructor must implement
     * this, because getRewardListener casts it.
     */
    public static interface RewardListener extends DismissListener {

        void onClaim(boolean claimed);

        void onSkip();
    }
    private ImageView backgroundImage;
    private ImageView closeButton;
    private TextView coinText;
    private TextView getButton;
    private TextView titleText;

    private void initViews() {
        this.backgroundImage = (ImageView) this.findViewById(R.id.background);
        String configValue = (String) AppConfig.getInstance().getSettings().get(AppConfig.configKey);
        // The background image is set inside ImageLoader2's callback rather than directly from the
        // resource.
        ImageLoader2.getInstance().load(R.drawable.bg_newuser, new ImageLoader2.Callback() {
            @Override
            public void onLoaded(BitmapDrawable bitmapDrawable) {
                NewUserRewardDialog.this.backgroundImage.setImageDrawable(bitmapDrawable);
            }
        });
        this.closeButton = (ImageView) this.findViewById(R.id.iv_close);
        this.titleText = (TextView) this.findViewById(R.id.title);
        this.getButton = (TextView) this.findViewById(R.id.btn_get);
        this.getButton.setText(AppInfoUtils.lookupValue(Strings.getString("", "")));
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the close tap does nothing, and the dialog is not dismissed
                // either.
                if (NewUserRewardDialog.this.getRewardListener() != null) {
                    NewUserRewardDialog.this.getRewardListener().onSkip();
                    NewUserRewardDialog.this.dismiss();
                }
            }
        });
        this.coinText = (TextView) this.findViewById(R.id.coin);
        AppSettings settings = ConfigStore.getInstance().getSettings();
        // The coin text is the settings' retry count appended to a prefix string.
        this.coinText.setText(Strings.getString("", "") + settings.getRetryCount());
        // The looked-up format string receives two arguments: the labels' settings object and the
        // poll interval.
        this.titleText.setText(String.format(AppInfoUtils.lookupValue(Strings.getString("", "")), settings.getLabels().getSettingsObject(), settings.getPollInterval()));
        this.getButton.setOnClickListener(view -> this.onGetClick(view));
    }

    /**
     * Always reports claimed as true; as with close, nothing happens when no listener is set.
     */
    private void onGetClick(View view) {
        if (this.getRewardListener() != null) {
            this.getRewardListener().onClaim(true);
            this.dismiss();
        }

    }

    @Override
    public void show() {
        super.show();
        // The event is logged after super.show, so it fires on every show call.
        Analytics.logEvent(Strings.getString("", ""), Strings.getString("", ""));
    }

    @Override
    protected void onSetContent() {
        super.onSetContent();
        this.setContentView(R.layout.dlg_newuser_reward);
        this.initViews();
    }

    protected RewardListener getRewardListener() {
        return super.getDismissListener() == null ? null : (RewardListener) super.getDismissListener();
    }

    public NewUserRewardDialog(@NonNull Context context, DialogParams parmas, DismissListener dismissListener) {
        super(context, parmas, dismissListener);
    }

    // The back key does not close this dialog
    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent keyEvent) {
        // Key code 4 is KEYCODE_BACK; every other key goes to the base handling unchanged.
        return keyCode == 4 ? false : super.onKeyUp(keyCode, keyEvent);
    }
}
