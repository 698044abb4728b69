package app.util;

import android.text.TextUtils;

import app.log.AppUtils;
import app.webtrack.UrlIntents;
import app.cache3.AppTracker;

/**
 * The page loads of one ad placement (posId) that a JsBridge follows: a landing the page asks
 * for opens in the advertised app when it is installed (its deep link), else in the browser.
 */
public class WebPageLoader {

    private final int posId;

    public WebPageLoader(int posId) {
        this.posId = posId;
    }

    public void report(String url, String packageName, String deepLink) {
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(deepLink) && AppUtils.isPackageInstalled(packageName)
                && UrlIntents.openExternal(AppTracker.getApplication(), deepLink)) {
            return;
        }
        UrlOpener.open(url);
    }
}
