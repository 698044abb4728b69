/*
 * Inflates an overlay permission prompt, picks a mode from a TabManager count, and fills its texts
 * from AppInfoUtils lookups. Clicking allow passes a result callback for the current mode to
 * TabManager and tracks an analytics event built from the MediaGroup's URL and display name.
 * Clicking thanks tracks a similar event and dismisses. Each result callback tracks the outcome
 * and then reruns updateState, which dismisses only when the count reads 2 on both reads. The
 * constructor runs updateState before setCallback can be called, so a dismiss at that point
 * reaches no callback.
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
import app.log.AppUtils;
import app.media.group.MediaGroup;
import app.ui.tab.TabManager;
import app.strings.Strings;

public class OverlayPermissionView extends BasePermissionView implements
        View.OnClickListener {

    /**
     * Its URL and display name form the value of every click and settings event; each use checks
     * it for null even though the constructor takes it as NonNull.
     */
    MediaGroup listener;
    TextView titleView;
    TextView instructionsView;
    TextView permissionTitleView;
    TextView thanksView;
    TextView allowView;
    TextView appNameView;
    /**
     * Chooses which text set applyTexts shows and which result handler requestPermission attaches,
     * matched with equals; a value matching neither branch leaves the texts and the request
     * untouched.
     */
    String mode = Strings.text("", "");

    public OverlayPermissionView(@NonNull Context context, @NonNull MediaGroup listener) {
        super(context);
        this.listener = listener;
        LayoutInflater.from(context).inflate(R.layout.permission_overlay_usage, this);
        bindViews();
        updateState();
    }

    private void updateState() {
        // When the first read is 2 the count is read again, and the view dismisses only if that
        // second read is also 2; any other outcome sets a mode and schedules the text update.
        int launchState = TabManager.getInstance().getCount(Strings.text("", ""));
        if (launchState == 2) {
            launchState = TabManager.getInstance().getCount(Strings.text("", ""));
            if (launchState == 2) {
                notifyDismiss();
            } else {
                this.mode = Strings.text("", "");
                scheduleTextUpdate();
            }
        } else {
            this.mode = Strings.text("", "");
            scheduleTextUpdate();
        }
    }

    /**
     * Returns early when bindViews has not run yet; a mode matching neither branch keeps the texts
     * from the layout.
     */
    private void applyTexts() {
        if (titleView == null) {
            return;
        }
        if (Strings.text("", "").equals(mode)) {
            titleView.setText(AppInfoUtils.lookupValue(Strings.text("", "")));
            permissionTitleView.setText(AppInfoUtils.lookupValue(Strings.text("", "")));
            instructionsView.setText(AppInfoUtils.lookupValue(Strings.text("", "")));
            allowView.setText(AppInfoUtils.lookupValue(Strings.text("", "")));
            thanksView.setText(AppInfoUtils.lookupValue(Strings.text("", "")));
        } else if (Strings.text("", "").equals(mode)) {
            titleView.setText(AppInfoUtils.lookupValue(Strings.text("", "")));
            permissionTitleView.setText(AppInfoUtils.lookupValue(Strings.text("", "")));
            instructionsView.setText(AppInfoUtils.lookupValue(Strings.text("", "")));
            allowView.setText(AppInfoUtils.lookupValue(Strings.text("", "")));
            thanksView.setText(AppInfoUtils.lookupValue(Strings.text("", "")));
        }
    }

    /**
     * Skips scheduling when mode is null or empty; otherwise applyTexts is handed to
     * AppUtils.runInBackground rather than called directly.
     */
    private void scheduleTextUpdate() {
        if (mode == null || mode.isEmpty()) {
            return;
        }
        AppUtils.runInBackground(() -> applyTexts());
    }

    /**
     * Result callback for one mode: tracks an event whose value depends on whether the count reads
     * 2, then reruns updateState so a count of 2 dismisses the prompt.
     */
    private void handleAllowResult(String permission, int result) {
        int launchState = TabManager.getInstance().getCount(Strings.text("", ""));
        String oe = Strings.text("", "");
        String status = Strings.text("", "");
        String value;
        if (launchState == 2) {
            value = Strings.text("", "");
        } else {
            value = Strings.text("", "");
        }
        Analytics.track(oe, status, null, value);
        updateState();
    }

    /**
     * Same flow as handleAllowResult for the other mode, with its own event strings.
     */
    private void handleDenyResult(String permission, int result) {
        int launchState = TabManager.getInstance().getCount(Strings.text("", ""));
        String oe = Strings.text("", "");
        String status = Strings.text("", "");
        String value;
        if (launchState == 2) {
            value = Strings.text("", "");
        } else {
            value = Strings.text("", "");
        }
        Analytics.track(oe, status, null, value);
        updateState();
    }

    /**
     * Chooses handleAllowResult or handleDenyResult by mode and passes it as a callback to
     * TabManager; when mode matches neither branch, no callback is passed and no result handler
     * will run.
     */
    private void requestPermission() {
        if (Strings.text("", "").equals(mode)) {
            TabManager.getInstance().removeListener(Strings.text("", ""),
                    (permission, result) ->
                    handleAllowResult(permission, result));
        } else if (Strings.text("", "").equals(mode)) {
            TabManager.getInstance().removeListener(Strings.text("", ""),
                    (permission, result) ->
                    handleDenyResult(permission, result));
        }
    }


    /**
     * Looks the views up in the inflated layout, so it must run after inflate; only the thanks and
     * allow views get this view as their click listener.
     */
    private void bindViews() {
        titleView = findViewById(R.id.tv_title);
        appNameView = findViewById(R.id.app_name);
        appNameView.setText(AppUtils.getAppName());

        instructionsView = findViewById(R.id.tv_permission_instructions);
        permissionTitleView = findViewById(R.id.tv_permission_title);
        thanksView = findViewById(R.id.tv_thanks);
        allowView = findViewById(R.id.tv_allow);

        thanksView.setOnClickListener(this);
        allowView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // justReleased chooses between two event names; the event value joins the group URL and
        // display name with a Strings.text piece between them.
        MediaGroup matchedGroup = listener;
        boolean justReleased = Strings.text("", "").equals(mode);
        if (view.getId() == R.id.tv_allow) {
            requestPermission();
            if (matchedGroup != null) {
                String oe = justReleased ? Strings.text("", "")
                        : Strings.text("", "");
                Analytics.track(
                        oe,
                        Strings.text("", ""),
                        null,
                        matchedGroup.getUrl() + Strings.text("", "") + matchedGroup.getDisplayName()
                );
            }

        } else if (view.getId() == R.id.tv_thanks) {
            if (matchedGroup != null) {

                String oe = justReleased ? Strings.text("", "")
                        : Strings.text("", "");
                Analytics.track(
                        oe,
                        Strings.text("", ""),
                        null,
                        matchedGroup.getUrl() + Strings.text("", "") + matchedGroup.getDisplayName()
                );
            }
            // Thanks dismisses even when no group is set, while allow does not dismiss here and
            // leaves that to the result callback through updateState.
            notifyDismiss();
        }

    }

    /**
     * Tracks the same kind of event as a click, without requesting anything or dismissing.
     */
    @Override
    public void openPermissionSettings() {
        MediaGroup matchedGroup = listener;
        boolean justReleased = Strings.text("", "").equals(mode);
        if (matchedGroup != null) {

            String oe = justReleased ? Strings.text("", "")
                    : Strings.text("", "");
            Analytics.track(
                    oe,
                    Strings.text("", ""),
                    null,
                    matchedGroup.getUrl() + Strings.text("", "") + matchedGroup.getDisplayName()
            );
        }
    }
}
