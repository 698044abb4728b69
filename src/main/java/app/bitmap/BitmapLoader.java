/*
 * Loads images from a Uri at a reduced sample size, saves bitmaps as JPEG files and uploads files
 * over HTTP. Loading makes two passes over the Uri: decodeBounds reads only the dimensions into a
 * shared Options object, loadSampledBitmap picks a sample size from them, and decodeUri then
 * decodes the pixels with that same object. Both decode helpers open a fresh stream on each pass
 * and accept only two scheme values; any other scheme is logged and nothing is decoded. upload is
 * the one instance method, and it posts to a url that is fixed when the lazily created single
 * instance is built.
 */
package app.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import app.api.ApiClient;
import app.config3.AppConfig;
import app.strings.Strings;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BitmapLoader {

    /**
     * Built once when the instance is created, and every later upload call reuses this value
     * unchanged.
     */
    private String url = AppConfig.resolveSessionId() + Strings.get("", "");

    private static BitmapLoader instance;

    /**
     * 从文件读取图片，并根据给定的高宽进行缩放；原则是：不低于此大小，也不大于大小的1.4倍
     */
    public static Bitmap loadSampledBitmap(final Context ctx, final Uri uri, final int width, final int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass that fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapLoader.decodeBounds(ctx, uri, options);
        // 宽和高都不再明显大于要求（超过1.4倍）时停止增大采样率
        int sample = 1;
        // Example: a 4000x3000 image with a 1000x1000 target keeps a size above 1400 at samples 1
        // and 2. At sample 3 the width is 1333 and the height is 1000, both within 1400, so the
        // loop stops with sample 3. If the bounds were never read, the out sizes stay
        // non-positive, so for non-negative targets the loop exits with sample 1.
        for (int i = 0; i < Integer.MAX_VALUE; ++i) {
            if (!(options.outWidth / sample > width && options.outWidth / sample > width * 1.4)
                    && !(options.outHeight / sample > height && options.outHeight / sample > height * 1.4)) {
                break;
            }
            ++sample;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        // RGB_565 stores two bytes per pixel and drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapLoader.decodeUri(ctx, uri, options);
        } catch (final Throwable oom) {
            oom.printStackTrace();
        }
        return bitmap;
    }

    public static void saveBitmap(final Bitmap bitmap, final File imageFile) {
        if (bitmap == null || imageFile == null) {
            return;
        }
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 50, and the whole encoding is held in memory before it is
        // written.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        try {
            final FileOutputStream fos = new FileOutputStream(imageFile);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按给定的解码选项从uri读取图片
     *
     * @param uri     图片的uri
     * @param options 解码选项
     * @return 读取失败时为null
     */
    private static Bitmap decodeUri(final Context ctx, final Uri uri, final BitmapFactory.Options options) {
        Bitmap bitmap = null;
        if (uri == null) {
            return bitmap;
        }

        final String scheme = uri.getScheme();
        // Only these two schemes open a stream through the ContentResolver. A null scheme matches
        // neither and ends in the last branch.
        if (Strings.get("", "").equals(scheme)
                || Strings.get("", "").equals(scheme)) {
            InputStream in = null;
            try {
                in = ctx.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } catch (final Exception ex) {
                Log.w(Strings.get("", ""),
                        Strings.get("", "") + uri, ex);
            } finally {
                // Closed in finally so the stream is released even when decoding throws.
                if (in != null) {
                    try {
                        in.close();
                    } catch (final IOException ex) {
                        Log.w(Strings.get("", ""),
                                Strings.get("",
                                        "") + uri,
                                ex);
                    }
                }
            }
        } else if (Strings.get("", "").equals(scheme)) {
            Log.w(Strings.get("", ""),
                    Strings.get("", "") + uri);
        } else {
            // 发生错误处理
            Log.w(Strings.get("", ""),
                    Strings.get("", "") + uri);
        }
        return bitmap;
    }

    public static BitmapLoader getInstance() {
        // Created on the first call and reused afterwards, which also fixes url at that moment.
        if (instance == null) {
            instance = new BitmapLoader();
        }
        return instance;
    }

    private static void decodeBounds(final Context ctx, final Uri uri, final BitmapFactory.Options options) {
        if (uri == null) {
            return;
        }

        final String scheme = uri.getScheme();
        // Same scheme test as decodeUri, so both passes accept the same Uris.
        if (Strings.get("", "").equals(scheme)
                || Strings.get("", "").equals(scheme)) {
            InputStream in = null;
            try {
                in = ctx.getContentResolver().openInputStream(uri);
                // 先获取原图大小
                BitmapFactory.decodeStream(in, null, options);
            } catch (final Exception ex) {
                Log.w(Strings.get("", ""),
                        Strings.get("", "") + uri, ex);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (final IOException ex) {
                        Log.w(Strings.get("", ""),
                                Strings.get("",
                                        "") + uri,
                                ex);
                    }
                }
            }
        } else if (Strings.get("", "").equals(scheme)) {
            Log.w(Strings.get("", ""),
                    Strings.get("", "") + uri);
        } else {
            // 发生错误处理
            Log.w(Strings.get("", ""),
                    Strings.get("", "") + uri);
        }
    }

    public ResponseBody upload(final File file) throws Exception {
        final OkHttpClient client = new OkHttpClient();

        // A single multipart form part carries the file, using its on-disk name as the filename.
        final RequestBody fileBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(Strings.get("", ""),
                        file.getName(),
                        RequestBody.create(MediaType.parse(Strings.get("",
                                "")), file))
                .build();
        final Request.Builder builder = new Request.Builder().url(url).post(fileBody);
        final Map<String, String> params = ApiClient.getInstance().buildParams();
        // Each buildParams entry becomes a request header, not a form field.
        for (final String key : params.keySet()) {
            builder.addHeader(key, params.get(key));
        }
        // execute is synchronous and blocks the calling thread until the response arrives.
        final Response resp = client.newCall(builder.build()).execute();
        if (resp.isSuccessful() == false) {
            throw new IOException(Strings.get("", "") + resp);
        }
        // The caller receives the open body and must close it.
        return resp.body();
    }
}
