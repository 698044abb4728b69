/*
 * Sends share content to other apps through Android intents and keeps per-key share messages
 * fetched from the server. loadMessageConfigs fills the messageConfigs map and downloads each
 * header image into app-specific external storage. The public share entry points look up a
 * MessageConfig with getMessageConfig, then pick a targeted share, a chooser share, or a
 * view-intent fallback when the target app is missing. Image shares wait for ExternalCacheManager
 * to load, then build the intent on a background thread. Shares started for a result report back
 * through the static onActivityResult, which the hosting activity has to forward so the outcome
 * reaches Analytics.
 */
package app.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.norrotor.play.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.Analytics;
import app.api.ApiClient;
import app.config3.AppConfig;
import app.config3.RequestCodes;
import app.info.AppInfoUtils;
import app.lifecycle.PageStack;
import app.prefs.ActionPayload;
import app.settings.Settings2;
import app.storage.local.ImageLoader;
import app.strings.Strings;
import app.log.AppUtils;
import app.util2.EventHub;
import settings.MessageConfig;

public class EventBus {
    /**
     * First choice of resolveShareTarget; it is checked before fallbackPackage.
     */
    private static final String PRIMARY_PACKAGE = Strings.getString("", "");
    /**
     * Only package getDefaultTargetPackage will return, and only when it is installed.
     */
    private static final String SECONDARY_PACKAGE = Strings.getString("", "");

    /**
     * Package that shareWithChooser restricts its intent to; shareByIndexFallback checks that it
     * is installed before taking the image-share path.
     */
    private static String targetPackage = Strings.getString("", "");
    /**
     * Second choice of resolveShareTarget, used only when PRIMARY_PACKAGE is not installed.
     */
    private static String fallbackPackage = Strings.getString("", "");

    /**
     * Share messages keyed by MessageConfig.getMaxLength(); key 0 is the default entry that
     * getMessageConfig falls back to. It is never cleared, so keys missing from a later server
     * response keep their old entry.
     */
    private Map<Integer, MessageConfig> messageConfigs = new HashMap<>();

    /**
     * Returns the first installed package of PRIMARY_PACKAGE and fallbackPackage, or null when
     * neither is installed. Callers test the result with TextUtils.isEmpty, so null counts as no
     * target.
     */
    public static String resolveShareTarget() {
        if (AppUtils.isPackageInstalled(PRIMARY_PACKAGE)) return PRIMARY_PACKAGE;
        if (AppUtils.isPackageInstalled(fallbackPackage)) return fallbackPackage;
        return null;
    }

    // 默认图片
    private String getDefaultImagePath(Context context) {
        // Fixed file in internal storage, so after the first successful write every later call
        // reuses it without decoding again.
        String defaultPath = context.getFilesDir() + File.separator + Strings.getString("", "");
        File defaultFile = new File(defaultPath);

        // 如果文件不存在，则由应用图标生成
        if (!defaultFile.exists()) {
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo);
            try {
                // 将Bitmap保存到文件
                OutputStream fOutputStream = new FileOutputStream(defaultPath);
                // PNG ignores the quality argument, so 100 only fills the required parameter. If
                // anything in this block throws, the method returns null and shareWithChooser
                // sends no default image.
                bm.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
                fOutputStream.close();
            } catch (Exception e) {
                Log.e(Strings.getString("", ""), "", e);
                return null;
            }
        }

        return defaultPath;
    }

    private String getExternalFilesPath() {
        // App-specific external directory plus a fixed subpath. Every cached header image from
        // getCachedImagePath goes under it.
        String basePath = AppUtils.getApplication().getExternalFilesDir(Strings.getString("", "")).getPath();
        String imageDir = basePath + Strings.getString("", "");
        File dir = new File(imageDir);
        // Created on demand so the later createNewFile in loadMessageConfigs has a parent
        // directory to write into.
        if (!dir.exists()) dir.mkdirs(); // 确保目录存在
        return imageDir;
    }

    /**
     * Static so an activity can forward its result here without holding the singleton. Only the
     * two share request codes are handled; any other code is ignored. RESULT_OK counts as success
     * and any other result code, including cancel, counts as failure.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.SHARE_CHOOSER) {
            if (Activity.RESULT_OK == resultCode) {//分享成功
                Analytics.logEvent(Strings.getString("", ""), Strings.getString("", ""), null, Strings.getString("", ""));
            } else {//分享失败
                Analytics.logEvent(Strings.getString("", ""), Strings.getString("", ""), null, Strings.getString("", ""));
            }
        } else if (requestCode == RequestCodes.SHARE_TARGET) {
            if (Activity.RESULT_OK == resultCode) {//分享成功
                Analytics.logEvent(Strings.getString("", ""), Strings.getString("", ""), null, Strings.getString("", ""));
            } else {//分享失败
                Analytics.logEvent(Strings.getString("", ""), Strings.getString("", ""), null, Strings.getString("", ""));
            }
        }
    }

    public interface StatusText {
        /**
         * Maps -1 through 13 each to its own string; any other value, positive or negative, gets
         * the final default string.
         */
        static String describe(int status) {
            if (status == -1) return Strings.getString("", "");
            if (status == 0) return Strings.getString("", "");
            return status == 1 ? Strings.getString("", "") :
                    status == 2 ? Strings.getString("", "") :
                            status == 3 ? Strings.getString("", "") :
                                    status == 4 ? Strings.getString("", "") :
                                            status == 5 ? Strings.getString("", "") :
                                                    status == 6 ? Strings.getString("", "") :
                                                            status == 7 ? Strings.getString("", "") :
                                                                    status == 8 ? Strings.getString("", "") :
                                                                            status == 9 ? Strings.getString("", "") :
                                                                                    status == 10 ? Strings.getString("", "") :
                                                                                            status == 11 ? Strings.getString("", "") :
                                                                                                    status == 12 ? Strings.getString("", "") :
                                                                                                            status == 13 ? Strings.getString("", "") : Strings.getString("", "");
        }
    }

    private static EventBus instance;

    /**
     * Created lazily. The lock is taken only while instance is still null, and the second check
     * stops two racing threads from each building an instance.
     */
    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    /**
     * Derives a stable local path from the image URL. Because the name is a digest of the URL, the
     * same URL always yields the same path, which lets loadMessageConfigs skip a download when
     * that file already exists. Returns null for an empty URL.
     */
    private String getCachedImagePath(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) return null;

        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        String filename = AppUtils.digestString(imageUrl);
        String extension = Strings.getString("", "");

        // 返回完整文件路径
        String path = getExternalFilesPath() + filename + extension;

        // When the lower-cased URL contains the marker string, a different suffix replaces the
        // default extension; the digest part of the name stays the same.
        if (imageUrl.toLowerCase().contains(Strings.getString("", ""))) {
            path = getExternalFilesPath() + filename + Strings.getString("", "");
        }

        return path;
    }

    /**
     * 纯文字分享
     */
    private void shareTextIntent(String text, Activity act) {
        // Plain-text share shown through a system chooser with no package restriction; nothing
        // starts when no activity can handle it.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Strings.getString("", ""));
        if (!TextUtils.isEmpty(text)) {
            // When the Settings2 config is disabled, the text is cut and tagged with
            // appendIdentifier. The same rule is repeated in every intent builder of this class.
            if (!Settings2.getInstance().getConfig().isEnabled()) {
                text = appendIdentifier(text);
            }
            shareIntent.putExtra(Strings.getString("", ""), text);
        }
        shareIntent.setType(Strings.getString("", ""));
        Intent chooser = Intent.createChooser(shareIntent, Strings.getString("", ""));
        if (chooser.resolveActivity(act.getPackageManager()) != null) {
            act.startActivity(chooser);
        }
    }

    /**
     * Keeps only the part of the text before the first separator match and appends the package
     * identifier. When the separator does not occur, the whole text is kept and the identifier is
     * appended to it. Empty or null text comes back unchanged.
     */
    private String appendIdentifier(String text) {
        if (TextUtils.isEmpty(text)) return text;
        String[] fragments = text.split(Strings.getString("", ""));
        return fragments[0] + AppUtils.getPackageIdentifier();
    }

    /**
     * Builds a view intent on a fixed URI and attaches the text as an extra. It is the fallback
     * every share path uses when the target app is missing or cannot resolve.
     */
    private void openViewIntent(String text, Activity act) {
        String url = Strings.getString("", "");
        Uri uri = Uri.parse(url);
        Intent shareIntent = new Intent(Strings.getString("", ""), uri);
        if (!TextUtils.isEmpty(text)) {
            if (!Settings2.getInstance().getConfig().isEnabled()) {
                text = appendIdentifier(text);
            }
            shareIntent.putExtra(Strings.getString("", ""), text);
        }
        if (shareIntent.resolveActivity(act.getPackageManager()) != null) {
            act.startActivity(shareIntent);
        }
    }

    /**
     * Builds a multi-attachment share restricted to targetPackage and starts it with
     * SHARE_CHOOSER, so the outcome arrives in onActivityResult.
     */
    private void shareWithChooser(Activity act, File file, String text, boolean register) {
        Intent shareIntent = new Intent();
        shareIntent.setPackage(targetPackage);
        shareIntent.setAction(Strings.getString("", ""));

        if (!TextUtils.isEmpty(text)) {
            if (!Settings2.getInstance().getConfig().isEnabled()) {
                text = appendIdentifier(text);
            }
            shareIntent.putExtra(Strings.getString("", ""), text);
        }

        // Boolean extra set on every chooser share, whether or not text or files follow.
        shareIntent.putExtra(Strings.getString("", ""), true);

        shareIntent.setType(Strings.getString("", ""));

        ArrayList<Uri> uris = new ArrayList<>();

        // With no file supplied, the default icon image from getDefaultImagePath is attached
        // instead. If writing that image failed, only the text is sent.
        if (file == null) {
            act.getResources();
            // 获取本地存储的默认图片路径
            String localPath = getDefaultImagePath(act);
            if (localPath != null && !TextUtils.isEmpty(localPath)) {
                file = new File(localPath);
            }
        }

        if (file != null) {
            // The type is set again for each attachment kind, so the last branch that adds a URI
            // decides the final MIME type.
            shareIntent.setType(Strings.getString("", ""));
            uris.add(toContentUri(act, file.getPath()));
        }

        if (register) {
            // Only when register is true, meaning AppConfig is not in default mode, the external
            // cache file is added. It is added as a parsed path rather than a FileProvider URI.
            ExternalCacheManager manager = ExternalCacheManager.getInstance();
            File externalFile = manager.getCacheFile();
            if (externalFile != null) {
                shareIntent.setType(Strings.getString("", ""));
                uris.add(Uri.parse(externalFile.getPath()));
            }
        }

        // The list extra is added only when at least one URI was collected. A text-only share
        // therefore carries no empty list.
        if (uris.size() > 0) {
            shareIntent.putParcelableArrayListExtra(Strings.getString("", ""), uris);
        }

        // 创建选择器
        Intent chooser = Intent.createChooser(shareIntent, Strings.getString("", ""));
        if (chooser.resolveActivity(act.getPackageManager()) != null) {
            act.startActivityForResult(Intent.createChooser(shareIntent, Strings.getString("", "")), RequestCodes.SHARE_CHOOSER);
        }
    }

    /**
     * Copies the whole source into target through channels. Does nothing if either file is null.
     * Errors during the copy are printed and swallowed, so the caller cannot tell a partial copy
     * from a full one, while a failure while closing a channel does propagate as IOException.
     */
    private static void copyFileStreams(File source, File target) throws IOException {
        if (null != source && null != target) {
            FileChannel fileSource = null;
            FileChannel fileTarget = null;

            try {
                fileSource = (new FileInputStream(source)).getChannel();
                fileTarget = (new FileOutputStream(target)).getChannel();
                if (null != fileSource && null != fileTarget) {
                    // transferFrom writes from position 0 up to the current source size in one
                    // call, overwriting whatever the target held.
                    fileTarget.transferFrom(fileSource, 0, fileSource.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != fileSource) {
                    fileSource.close();
                }

                if (null != fileTarget) {
                    fileTarget.close();
                }
            }
        }
    }

    /**
     * Entry point for image shares: in default AppConfig mode the external cache file is left out,
     * otherwise it is attached. Control passes through shareAfterCacheLoad, then the background
     * thread, then shareWithChooser.
     */
    public void shareImage(Activity act, File file, String text) {
        boolean isInternalMode = AppConfig.isDefault();
        shareAfterCacheLoad(act, file, text, !isInternalMode);
    }

    private void shareAfterCacheLoad(final Activity act, final File file, final String text, final boolean register) {
        ExternalCacheManager cacheManager = ExternalCacheManager.getInstance();
        // The share is deferred until ExternalCacheManager reports its load is done, so
        // getCacheFile can return the file when shareWithChooser asks for it.
        cacheManager.loadWithCallback(act, () -> {
            shareInBackgroundThread(act, file, text, register);
        });
    }

    private void shareInBackgroundThread(final Activity act, final File file, final String text, final boolean register) {
        AppUtils.runInBackground(() -> {
            shareWithChooserDirect(act, file, text, register);
        });
    }

    /**
     * Turns a path into a content URI that other apps can read. Returns null if the file does not
     * exist.
     */
    protected Uri toContentUri(Activity act, String path) {
        // When the path contains the marker string, the first six characters are dropped before
        // the file is looked up.
        String cleanPath = path.contains(Strings.getString("", "")) ?
                path.substring(6) : path;

        File file = new File(cleanPath);
        if (!file.exists()) {
            return null;
        }
        // The authority is the package name plus a fixed suffix; FileProvider accepts it only if a
        // provider with that authority is declared for the app.
        return FileProvider.getUriForFile(act.getApplicationContext(),
                act.getPackageName() + Strings.getString("", ""), file);
    }

    /**
     * Shares the caption of the message for this key as plain text. The lookup falls back to key 0
     * or to an empty config, so a missing key still shares something if that caption is non-empty.
     */
    public void shareCaption(Activity act, int maxLength) {
        MessageConfig config = getMessageConfig(maxLength);
        if (config != null && act != null) {
            shareTextInBackground(act, config.getCaption());
        }
    }

    /**
     * Text-only share to the app picked by resolveShareTarget. When no target app is installed, a
     * toast is shown and the caption is opened through the view-intent fallback instead.
     */
    public void shareImageByIndex(Activity act, int maxLength) {
        MessageConfig config = getMessageConfig(maxLength);
        String targetPackageN = resolveShareTarget();

        if (config == null || TextUtils.isEmpty(targetPackageN)) {
            AppUtils.showToastAsync(AppInfoUtils.lookupValue(Strings.getString("", "")));
            shareFallback(act, maxLength);
            return;
        }

        String caption = config.getCaption();

        if (!TextUtils.isEmpty(config.getImageUrl())) {
            new File(config.getImageUrl());
        }

        // The file argument is null, so shareImageToTarget sends only the caption.
        shareImageToTarget(act, null, caption);
    }

    // 分享图片到默认
    public void shareImageByIndexDefault(Activity act, int maxLength) {
        MessageConfig config = getMessageConfig(maxLength);
        String targetPackageN = getDefaultTargetPackage();

        if (config == null || TextUtils.isEmpty(targetPackageN)) {
            AppUtils.showToastAsync(AppInfoUtils.lookupValue(Strings.getString("", "")));
            shareFallback(act, maxLength);
            return;
        }

        String caption = config.getCaption();

        if (!TextUtils.isEmpty(config.getImageUrl())) {
            new File(config.getImageUrl());
        }

        shareImageToDefault(act, null, caption);
    }

    /**
     * Prepends a fixed prefix and passes the result to AppUtils.doNothing; every logging step of
     * this class goes through here.
     */
    public static void logWithPrefix(String message) {
        AppUtils.doNothing(Strings.getString("", "") + message);
    }

    /**
     * Chooser share of the message for this key, with its image when the config has an image URL.
     * It requires targetPackage to be installed and otherwise toasts and falls back to opening the
     * caption.
     */
    public void shareByIndexFallback(Activity act, int maxLength) {
        logWithPrefix(Strings.getString("", ""));

        MessageConfig config = getMessageConfig(maxLength);
        if (config == null) {
            logWithPrefix(Strings.getString("", ""));
            return;
        }

        if (!AppUtils.isPackageInstalled(targetPackage)) {
            logWithPrefix(Strings.getString("", ""));
            AppUtils.showToastAsync(AppInfoUtils.lookupValue(Strings.getString("", "")));
            shareFallback(act, maxLength);
            return;
        }

        String caption = config.getCaption();
        logWithPrefix(Strings.getString("", "") + config.getHeader());

        // A config with no image URL gives a null file; shareWithChooser then substitutes the
        // default icon image.
        File headerFile = TextUtils.isEmpty(config.getImageUrl()) ? null : new File(config.getImageUrl());

        shareImage(act, headerFile, caption);
    }

    /**
     * Runs openViewIntent off the calling thread. Called with the caption by shareFallback, and
     * with the text when a targeted share cannot go ahead.
     */
    public void openInBackground(final Activity act, final String text) {
        AppUtils.runInBackground(() -> {
            openViewIntent(text, act);
        });
    }

    public void shareTextInBackground(final Activity act, final String text) {
        // Null or empty text, or a null activity, starts nothing.
        if (text == null || text.isEmpty() || act == null) return;
        AppUtils.runInBackground(() -> {
            shareTextIntent(text, act);
        });
    }

    /**
     * Routes a payload by type. TYPE_FIRST opens the caption, TYPE_SECOND shares it as text, and
     * any other non-empty type goes to shareByIndexFallback. In every case payload.getPayload() is
     * the message key. An empty type uses key 0.
     */
    public void shareByPayload(Activity act, ActionPayload payload) {
        if (payload == null) return;

        String type = payload.getType();

        if (!TextUtils.isEmpty(type)) {
            if (type.equals(ActionPayload.TYPE_FIRST)) {
                shareFallback(act, payload.getPayload());
            } else if (type.equals(ActionPayload.TYPE_SECOND)) {
                shareCaption(act, payload.getPayload());
            } else {
                shareByIndexFallback(act, payload.getPayload());
            }
        } else {
            shareByIndexFallback(act, 0);
        }
    }

    /**
     * Lets the receiving app read the FileProvider URI attached to the intent without holding
     * storage permission.
     */
    private static final int SHARE_FLAGS = Intent.FLAG_GRANT_READ_URI_PERMISSION;

    /**
     * Targeted single-item share restricted to the package from resolveShareTarget. Empty text
     * never reaches the share; it toasts and takes the view-intent fallback, which then carries no
     * text extra.
     */
    public void shareImageToTarget(Activity act, File file, String text) {
        if (text == null || TextUtils.isEmpty(text)) {
            AppUtils.showToastAsync(AppInfoUtils.lookupValue(Strings.getString("", "")));
            openInBackground(act, text);
            return;
        }

        String targetPkg = resolveShareTarget();

        Intent shareIntent = new Intent();
        shareIntent.setAction(Strings.getString("", ""));
        // resolveShareTarget may return null here; setPackage(null) leaves the intent without a
        // package restriction.
        shareIntent.setPackage(targetPkg);
        shareIntent.setType(Strings.getString("", ""));

        if (!TextUtils.isEmpty(text)) {
            if (!Settings2.getInstance().getConfig().isEnabled()) {
                text = appendIdentifier(text);
            }
            shareIntent.putExtra(Strings.getString("", ""), text);
        }

        if (file != null) {
            shareIntent.setType(Strings.getString("", ""));
            shareIntent.addFlags(SHARE_FLAGS);
            // A single stream extra, unlike the URI list that shareWithChooser sends; toContentUri
            // returns null for a missing file.
            shareIntent.putExtra(Strings.getString("", ""), toContentUri(act, file.getPath()));
        }

        Intent chooser = Intent.createChooser(shareIntent, Strings.getString("", ""));
        if (chooser.resolveActivity(act.getPackageManager()) != null) {
            // The chooser is wrapped in a second chooser and started with SHARE_TARGET, so
            // onActivityResult logs the outcome under the target-share events.
            act.startActivityForResult(Intent.createChooser(chooser, Strings.getString("", "")), RequestCodes.SHARE_TARGET);
        } else {
            // Nothing can handle the share, so the user is told and the text is opened through the
            // view intent.
            AppUtils.showToastAsync(AppInfoUtils.lookupValue(Strings.getString("", "")));
            openInBackground(act, text);
        }
    }

    // 分享到默认
    public void shareImageToDefault(Activity act, File file, String text) {
        if (text == null || TextUtils.isEmpty(text)) {
            AppUtils.showToastAsync(AppInfoUtils.lookupValue(Strings.getString("", "")));
            openInBackground(act, text);
            return;
        }

        String targetPkg = getDefaultTargetPackage();

        Intent shareIntent = new Intent();
        shareIntent.setAction(Strings.getString("", ""));
        shareIntent.setPackage(targetPkg);
        shareIntent.setType(Strings.getString("", ""));

        if (!TextUtils.isEmpty(text)) {
            if (!Settings2.getInstance().getConfig().isEnabled()) {
                text = appendIdentifier(text);
            }
            shareIntent.putExtra(Strings.getString("", ""), text);
        }

        if (file != null) {
            shareIntent.setType(Strings.getString("", ""));
            shareIntent.addFlags(SHARE_FLAGS);
            shareIntent.putExtra(Strings.getString("", ""), toContentUri(act, file.getPath()));
        }

        Intent chooser = Intent.createChooser(shareIntent, Strings.getString("", ""));
        if (chooser.resolveActivity(act.getPackageManager()) != null) {
            act.startActivityForResult(Intent.createChooser(chooser, Strings.getString("", "")), RequestCodes.SHARE_TARGET);
        } else {
            AppUtils.showToastAsync(AppInfoUtils.lookupValue(Strings.getString("", "")));
            openInBackground(act, text);
        }
    }

    // app获取默认的包名
    public static String getDefaultTargetPackage() {
        String defaultTargetPackage = SECONDARY_PACKAGE;

        if (AppUtils.isPackageInstalled(defaultTargetPackage)) {
            return defaultTargetPackage;
        }
        return "";
    }

    /**
     * Indirection called from the background runnable in shareInBackgroundThread.
     */
    private void shareWithChooserDirect(Activity act, File file, String text, boolean register) {
        shareWithChooser(act, file, text, register);
    }

    /** The share message the server set for this reward type, or null when it set none */
    public MessageConfig findPending(int type) {
        // Exact key lookup with no fallback, unlike getMessageConfig, so an absent key gives null.
        return messageConfigs.get(type);
    }

    /** Shares the caption of the message at index from the page's activity */
    public void notifyShow(PageStack.Page page, int index) {
        // Acts only when the page is hosted by an Activity, because the share intents need an
        // Activity to start from; otherwise nothing happens.
        if (page != null && page.getContext() instanceof Activity) {
            shareCaption((Activity) page.getContext(), index);
        }
    }

    /** Opens the caption of the message at index from the page's activity */
    public void notifyHide(PageStack.Page page, int index) {
        if (page != null && page.getContext() instanceof Activity) {
            shareFallback((Activity) page.getContext(), index);
        }
    }

    /**
     * Never returns null. It tries the exact key, then key 0, then a new empty MessageConfig.
     * Example: with entries for keys 0 and 5, asking for 5 gives its own config, asking for 3
     * gives key 0's config, and with an empty map any key gives a fresh config.
     */
    public MessageConfig getMessageConfig(int maxLength) {
        MessageConfig config = messageConfigs.get(maxLength); // 使用 maxLength 作为键

        if (config == null) {
            config = messageConfigs.get(0);
            if (config == null) {
                config = new MessageConfig();
            }
        }

        return config;
    }

    /**
     * Refreshes messageConfigs from the server. Only a JSONArray result is used; any other data
     * type and onFailure leave the map as it was.
     */
    public void loadMessageConfigs() {
        ApiClient.getInstance().refreshUserInfo(new ApiClient.Callback() {
            @Override
            public void onResult(int code, Object data, String message) {
                if (!(data instanceof JSONArray)) {
                    return;
                }
                JSONArray jsonArray = (JSONArray) data;
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonDevice = jsonArray.getJSONObject(i);
                        logWithPrefix(Strings.getString("", "") + jsonDevice.toString());
                        MessageConfig config = new MessageConfig();
                        config.fromJsonObject(jsonDevice);
                        // Keyed by the config's own getMaxLength. If two array entries share a
                        // key, the later one replaces the earlier.
                        messageConfigs.put(config.getMaxLength(), config);

                        if (!TextUtils.isEmpty(config.getHeader())) {
                            String imageUrl = config.getHeader();
                            // Header images are cached under a path derived from their URL. A file
                            // already present from an earlier run is used at once; otherwise it is
                            // downloaded and copied there.
                            String localPath = getCachedImagePath(imageUrl);
                            if (localPath != null) {
                                File targetFile = new File(localPath);
                                if (targetFile.exists()) {
                                    config.setMessage(localPath);
                                    logWithPrefix(Strings.getString("", "") + config.getMaxLength() + Strings.getString("", "") + config.getHeader() + Strings.getString("", "") + localPath);
                                } else {
                                    logWithPrefix(Strings.getString("", "") + config.getMaxLength() + Strings.getString("", "") + config.getHeader());
                                    // The download finishes asynchronously, so the config may get
                                    // its local path only after the event below has been
                                    // dispatched.
                                    ImageLoader.getInstance().load(
                                            imageUrl,
                                            (url, cachedFile) -> {
                                                if (cachedFile != null && cachedFile.exists()) {
                                                    try {
                                                        // The empty target file is created first, then
                                                        // filled from the loader's cached file. setMessage
                                                        // runs only if both steps succeed.
                                                        targetFile.createNewFile();
                                                        copyFileStreams(cachedFile, targetFile);
                                                        config.setMessage(localPath);
                                                        logWithPrefix(Strings.getString("", "") + config.getMaxLength() + Strings.getString("", "") + config.getHeader() + Strings.getString("", "") + config.getImageUrl());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                    );
                                }
                            }
                        }
                    }
                    // Sent only after the whole array was read without a JSONException. A parse
                    // error partway leaves the earlier entries stored and sends no event.
                    EventHub.dispatchWhat(EventHub.EventNames.TAG, EventHub.EventNames.VALUE_0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils.logDebug(Strings.getString("", "") + e.toString());
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Opens the caption for this key through the view intent. Because getMessageConfig never
     * returns null, the logging branch is reached only when act is null.
     */
    public void shareFallback(Activity act, int maxLength) {
        MessageConfig config = getMessageConfig(maxLength);
        if (config != null && act != null) {
            openInBackground(act, config.getCaption());
        } else {
            logWithPrefix(Strings.getString("", ""));
        }
    }

}
