/*
 * Stand-in for the SDK's start before its key is fetched (see app.ads.load.AdLoader): the SDK itself is not
 * here, so starting only keeps the application.
 */
package startup;

import android.app.Application;

public class Initializer {
    private static Application application;

    public static void start(Application app) {
        application = app;
    }
}
