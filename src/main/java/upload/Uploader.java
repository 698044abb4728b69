package upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.api.ApiClient;
import app.config3.AppConfig;
import app.cache3.AppTracker;
import app.log.AppUtils;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Uploads an image file to the app's server: unless original is set, the image is first scaled
 * to fit maxSize (its shorter side kept at minSize or more) and saved as JPEG at the given
 * quality. The callback hears, on the main thread, the local file that was sent, the path the
 * server gave it and the file's MD5, or nulls when it failed.
 */
public class Uploader {

    public interface UploadCallback {
        void onUploaded(String fileId, String path, String hash);
    }

    private static volatile Uploader instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15L, TimeUnit.SECONDS)
            .writeTimeout(60L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .build();

    public static Uploader getInstance() {
        if (instance == null) {
            synchronized (Uploader.class) {
                if (instance == null) {
                    instance = new Uploader();
                }
            }
        }
        return instance;
    }

    public void upload(String url, boolean original, int quality, int minSize, int maxSize, String filePath, UploadCallback callback) {
        executor.execute(() -> {
            String[] result = send(url, original, quality, minSize, maxSize, filePath);
            if (callback != null) {
                AppUtils.runOnMainThread(() -> callback.onUploaded(result[0], result[1], result[2]));
            }
        });
    }

    private String[] send(String url, boolean original, int quality, int minSize, int maxSize, String filePath) {
        String[] failed = new String[3];
        if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            AppUtils.logDebug("upload: no file " + filePath);
            return failed;
        }
        try {
            File file = original ? new File(filePath) : compress(filePath, quality, minSize, maxSize);
            if (file == null) {
                return failed;
            }
            String path = post(resolveUrl(url), file);
            if (path == null) {
                return failed;
            }
            return new String[]{file.getAbsolutePath(), path, md5(file)};
        } catch (Exception e) {
            AppUtils.logDebug("upload failed " + e);
            return failed;
        }
    }

    private static String resolveUrl(String url) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        String base = AppConfig.resolveSessionId();
        if (TextUtils.isEmpty(base)) {
            return null;
        }
        return base.endsWith("/") ? base + url : base + "/" + url;
    }

    private static File compress(String filePath, int quality, int minSize, int maxSize) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        int shorter = Math.min(options.outWidth, options.outHeight);
        if (longer <= 0) {
            AppUtils.logDebug("upload: not an image " + filePath);
            return null;
        }
        float scale = maxSize > 0 ? Math.min(1f, (float) maxSize / longer) : 1f;
        if (minSize > 0) {
            scale = Math.max(scale, Math.min(1f, (float) minSize / shorter));
        }
        int sample = 1;
        while (longer / (sample * 2) >= longer * scale) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return null;
        }
        int width = Math.max(1, Math.round(options.outWidth * scale));
        int height = Math.max(1, Math.round(options.outHeight * scale));
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        File out = new File(AppTracker.getApplication().getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), stream);
        } finally {
            bitmap.recycle();
        }
        return out;
    }

    private String post(String url, File file) throws Exception {
        if (url == null) {
            AppUtils.logDebug("upload: no server");
            return null;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
        JSONObject params = ApiClient.getInstance().buildParamJson();
        for (Iterator<String> it = params.keys(); it.hasNext(); ) {
            String key = it.next();
            body.addFormDataPart(key, String.valueOf(params.opt(key)));
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            String text = responseBody == null ? null : responseBody.string();
            if (!response.isSuccessful() || TextUtils.isEmpty(text)) {
                AppUtils.logDebug("upload: http " + response.code());
                return null;
            }
            JSONObject reply = new JSONObject(text);
            if (reply.optInt("code", -1) != 0) {
                AppUtils.logDebug("upload: " + reply.optString("msg"));
                return null;
            }
            Object data = reply.opt("data");
            if (data instanceof JSONObject) {
                return ((JSONObject) data).optString("path", null);
            }
            return data == null ? null : String.valueOf(data);
        }
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
