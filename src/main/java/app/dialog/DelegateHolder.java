package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

import app.download3.DownloadListener;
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
                install(dataPath);
            });
        } else if (status == 5) {
            AppUtils.logDebug("download failed " + url + ": " + message);
        }
    }

    private static void install(String path) {
        Context context = AppUtils.getApplication();
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".files", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
