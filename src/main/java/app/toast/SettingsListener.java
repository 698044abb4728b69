/*
 * Callback that receives a push's deep-link data when its toast is tapped.
 */
package app.toast;

import app.deeplink.DeepLink2;

public interface SettingsListener {
    void onSettings(DeepLink2 pushData);
}
