/*
 * Contract each provider wrapper meets for EventManager: initialization state, initialization,
 * data forwarding.
 */
package app.attribution;

import android.content.Context;

import provider.ProviderConfig;

public interface Sdk {
    boolean isInitialized();
    void send(String postData);
    void initialize(Context context, ProviderConfig config);
}
