package app.control;

import app.referrer.client.InstallReferrerManager;

/**
 * Asks the task store to load its tasks again.
 */
public class AppController {

    private static AppController instance;

    public static synchronized AppController getInstance() {
        if (instance == null) {
            instance = new AppController();
        }
        return instance;
    }

    public void requestRefresh() {
        InstallReferrerManager.getInstance().reset();
    }
}
