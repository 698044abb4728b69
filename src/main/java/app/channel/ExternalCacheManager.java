package app.channel;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.log.AppUtils;
import app.thread.MainThreadRunner;

/**
 * A copy of the app's own package in the external cache, which shares can attach.
 */
public class ExternalCacheManager {
    private static ExternalCacheManager instance;
    private File cacheFile;

    public static ExternalCacheManager getInstance() {
        if (instance == null) {
            synchronized (ExternalCacheManager.class) {
                if (instance == null) {
                    instance = new ExternalCacheManager();
                }
            }
        }
        return instance;
    }

    public synchronized void init() {
        Context context = AppUtils.getApplication();
        if (context == null || cacheFile != null) {
            return;
        }
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        cacheFile = new File(dir, context.getPackageName() + ".apk");
    }

    public synchronized File getCacheFile() {
        return cacheFile != null && cacheFile.exists() ? cacheFile : null;
    }

    public void loadWithCallback(Activity activity, Runnable callback) {
        init();
        MainThreadRunner.runInBackground(() -> {
            copyPackage(activity);
            AppUtils.runOnMainThread(callback);
        });
    }

    private void copyPackage(Activity activity) {
        File target;
        synchronized (this) {
            target = cacheFile;
        }
        if (target == null || activity == null) {
            return;
        }
        File source = new File(activity.getApplicationInfo().sourceDir);
        if (target.exists() && target.length() == source.length()) {
            return;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            AppUtils.logDebug("package copy " + e);
            target.delete();
        }
    }
}
