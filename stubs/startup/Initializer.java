/*
 * Stand-in for the SDK's start before its key is fetched (see app.ads.load.AdLoader): the SDK itself is not
 * here, so starting does nothing.
 */
package startup;

import android.app.Application;

public class Initializer {

    public static void start(Application app) {
    }
}
