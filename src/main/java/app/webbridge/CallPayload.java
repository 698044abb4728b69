package app.webbridge;

import app.download3.DownloadListener;
import app.download3.DownloadManager;
import webbridge.AdShower;

public final class CallPayload implements DownloadListener {

    public final AdShower shower;
    public final String action;
    public final String nonce;
    public final String ts;
    public final String sig;

    public CallPayload(final AdShower shower, final String action, final String nonce, final String ts, final String sig) {
        this.action = action;
        this.nonce = nonce;
        this.ts = ts;
        this.sig = sig;
        this.shower = shower;
    }

    @Override
    public void onProgress(String url, long chunk, long current, long total) {
    }

    // the APK the page asked for (its log command) is handed to the installer once downloaded
    @Override
    public void onStatus(String url, int status, String dataPath, String message) {
        if (status == 4) {
            DownloadManager.install(dataPath);
        }
    }
}
