/*
 * Inflates a push permission prompt whose title, description and open button texts come from
 * AppInfoUtils, and dismisses at once when a TabManager count reads 2. Tapping open passes a
 * result callback to TabManager and logs an event; the callback tracks the outcome and reads the
 * count again, dismissing on 2. The constructor's check runs before setCallback can be called, so
 * a dismiss at that point reaches no callback.
 */
package app.permission.prompt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norrotor.play.R;

import app.api.Analytics;
import app.info.AppInfoUtils;
import app.ui.tab.TabManager;
import app.strings.Strings;

public class PushPermissionView extends BasePermissionView implements View.OnClickListener {

    private TextView titleView;
    private TextView descView;
    private TextView openButton;

    public PushPermissionView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.permission_push, this);
        bindViews();
        dismissIfGranted();
    }

    /**
     * The event value picks one of two strings by whether the count reads 2; dismissIfGranted then
     * reads the count again so the prompt closes on 2.
     */
    private void handlePermissionResult(String permission, int result) {
        int launchByGroupCount = TabManager.getInstance().getCount(Strings.text("", ""));
        String start= Strings.text("", "");
        Analytics.track(
                start,
                Strings.text("", ""),
                null,
                Strings.text(launchByGroupCount == 2 ? "" : "", "")
        );
        dismissIfGranted();
    }

    private void dismissIfGranted() {
        int state = TabManager.getInstance().getCount(Strings.text("", ""));
        if (state == 2) {
            notifyDismiss();
        }
    }


    private void bindViews() {
        titleView = findViewById(R.id.title);
        descView = findViewById(R.id.desc);
        openButton = findViewById(R.id.btn_open);

        titleView.setText(AppInfoUtils.lookupValue(Strings.text("", "")));
        descView.setText(AppInfoUtils.lookupValue(Strings.text("", "")));
        openButton.setText(AppInfoUtils.lookupValue(Strings.text("", "")));
        openButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Compares by reference with the bound button, so it relies on bindViews having run in the
        // constructor.
        if (v == openButton) {
            registerPermissionListener();
            Analytics.logEvent(Strings.text("", ""), Strings.text("", ""));
        }
    }

    private void registerPermissionListener() {
        TabManager.getInstance().removeListener(
                Strings.text("", ""),
                (permission, result) -> handlePermissionResult(permission, result)
        );
    }

    /**
     * Logs an event only and opens nothing itself.
     */
    @Override
    public void openPermissionSettings() {
        Analytics.logEvent(Strings.text("", ""), Strings.text("", ""));
    }
}
