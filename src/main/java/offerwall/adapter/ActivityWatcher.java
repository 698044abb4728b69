/*
 * Turns offerwall events and activity lifecycle changes into Analytics events for one ad type.
 * When built, it registers with the ActivityTracker singleton and watches for started and stopped
 * activities whose class names contain the status message mapped to adType. It also implements
 * OfferwallListener2, so the adapter's wrapper listener can forward each event here. Every event
 * goes through sendEvent, with the ad type's error message as its context.
 */
package offerwall.adapter;

import android.app.Activity;

import java.util.HashMap;

import app.api.Analytics;
import app.lifecycle.ActivityTracker;
import app.strings.Strings;

public class ActivityWatcher implements OfferwallListener2, ActivityTracker.ActivityStateListener {

    private int adType;
    private String adTypeName;
    /**
     * True between a matched start and its matching stop; it keeps a second start from sending
     * another event, and a stop counts only after a start.
     */
    private boolean tracking;

    public ActivityWatcher(int adType) {
        this.adType = adType;
        adTypeName = StatusMessages.getErrorMessage(adType);
        ActivityTracker.getInstance().addActivityListener(this);
    }

    @Override
    public void onActivityState(Activity activity, int state) {
        // Null activities are ignored because matching needs the class name.
        if (activity == null) {
            return;
        }
        String name = activity.getClass().getName();
        if ((state == ActivityTracker.STATE_STARTED) && !tracking) {

            // look for a new activity
            if (name.contains(StatusMessages.getStatusMessage(adType))) {
                tracking = true;
                sendEvent(adTypeName, Strings.text("", ""),
                        Strings.text("", ""),
                        null);
            }
        }
        else if ((state == ActivityTracker.STATE_STOPPED) && tracking) {

            // look for ours to close
            if (name.contains(StatusMessages.getStatusMessage(adType))) {
                tracking = false;
                sendEvent(adTypeName, Strings.text("", ""),
                        Strings.text("", ""),
                        null);
            }
        }
    }

    /**
     * The event name joins context and action. label and errorTracker go into the parameter map,
     * with null replaced by an empty string so the map never holds null values.
     */
    private void sendEvent(String context, String action, String label, String errorTracker) {
        Analytics.track(Strings.text("", "") + context + Strings.text("", "") + action, Strings.text("", ""),
                new HashMap<String, String>() {
                    {
                        put(Strings.text("", ""), label == null ? "" : label);
                        put(Strings.text("", ""), errorTracker == null ? "" : errorTracker);
                    }
                });
    }

    @Override
    public void onInitSuccess() {
        sendEvent(adTypeName, Strings.text("", ""),
                Strings.text("", ""), null);
    }

    @Override
    public void onInitFailed(String description) {
        sendEvent(adTypeName, Strings.text("", ""),
                Strings.text("", ""), description);
    }

    @Override
    public void onOfferwallFailed() {
        sendEvent(adTypeName, Strings.text("", ""),
                Strings.text("", ""), null);
    }

    @Override
    public void onOfferwallVisibilityChanged(boolean opened, String description) {
        // The label text is chosen by opened, and description is sent as errorTracker.
        sendEvent(adTypeName,
                Strings.text("", ""),
                Strings.text(opened ? "" : "", opened ? "" : ""),
                description);
    }

    public void reportStatus() {
        sendEvent(adTypeName, Strings.text("", ""),
                  Strings.text("", ""), null);
    }

    @Override
    public void onOfferwallClosed() {
        sendEvent(adTypeName, Strings.text("", ""),
                Strings.text("", ""), null);
    }
}
