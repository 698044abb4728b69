/*
 * Decides whether an exit request should send the app to the background. A request less than 500
 * ms after the last recorded one is confirmed at once. Otherwise the time is recorded and
 * PushManager is asked to display an item, and the request is confirmed only when it reports that
 * none exists. Once confirmed, moveToBackground dismisses every dialog and moves the top
 * activity's task back.
 */
package app.util2;

import app.push.manager.PushManager;

import dialogqueue.DialogManager;

import app.lifecycle.PageStack;

import app.log.AppUtils;

public class AppExitHelper {

    private interface ResultCallback {
        void onResult(boolean success);
    }

    public static synchronized AppExitHelper getInstance() {
        if (instance == null) {
            instance = new AppExitHelper();
        }

        return instance;
    }

    public void confirmExit(ResultCallback callback) {

        long currentTime = AppUtils.currentTimeMillis();
        long checkTime = currentTime - lastExitTime;

        // A second request within 500 ms is treated as confirmed
        if (checkTime < 500) {
            if (callback != null) {
                callback.onResult(true);
            }

            return;
        }

        // Only the unconfirmed path updates the timestamp. For example, calls at 1000 and 1300 ms
        // confirm on the second, but a third call at 1600 is 600 ms after 1000 and goes through
        // PushManager again.
        lastExitTime = currentTime;
        PushManager.getInstance().displayItem(new PushManager.BooleanCallback() {
            @Override
            public void onResult(boolean exists) {
                if(callback != null) {
                    callback.onResult(!exists);
                }
            }
        });
    }

    public void moveToBackground() {
        confirmExit(new ResultCallback() {
            @Override
            public void onResult(boolean confirmed) {
                if (confirmed) {
                    DialogManager.getInstance().dismissAll();
                    PageStack.getInstance().getTopActivity().moveTaskToBack(true);
                }
            }
        });
    }

    public static AppExitHelper instance;

    private static long lastExitTime;
}
