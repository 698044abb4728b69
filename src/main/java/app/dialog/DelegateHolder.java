package app.dialog;

import app.download3.DownloadListener;
import app.download3.DownloadManager;
import app.log.AppUtils;

final public class DelegateHolder implements DownloadListener {

    public final DownloadTipPopup delegate;

    public DelegateHolder(DownloadTipPopup delegate) {
        this.delegate = delegate;
    }

    // Follows the download the popup started: when the APK is in, the popup goes and the package installer opens it
    @Override
    public void onProgress(String url, long chunk, long current, long total) {
        AppUtils.logDebug("download " + url + " " + current + "/" + total);
    }

    @Override
    public void onStatus(String url, int status, String dataPath, String message) {
        if (status == 4) {
            AppUtils.runOnMainThread(() -> {
                delegate.dismiss();
                DownloadManager.install(dataPath);
            });
        } else if (status == 5) {
            AppUtils.logDebug("download failed " + url + ": " + message);
        }
    }
}
