package app.messaging;

import app.config.LoginCallback;
import app.log.AppUtils;

/**
 * The host's login callback for the plugin layer's start: the result goes to the app's log.
 */
public class SdkLoginLogger implements LoginCallback {

    @Override
    public void onSuccess(int status) {
        AppUtils.logDebug("plugin layer started, status " + status);
    }

    @Override
    public void onError(String error) {
        AppUtils.logDebug("plugin layer not started: " + error);
    }
}
