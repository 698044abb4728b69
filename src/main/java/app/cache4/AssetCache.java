/*
 * Copies files into a subfolder of the application's internal files directory and reads their
 * names back as versioned entries. The Application comes from the static field or is looked up by
 * reflection. getCacheDir joins the files directory with cacheDirName, and the two copy methods
 * and listCachedNames all resolve their paths through it. copyAssetsToCache copies bundled assets
 * and skips files that already exist, while cacheFile replaces a single file from a given path.
 * loadEntries parses each cached name with parseEntry and keeps the highest version for each tag.
 */
package app.cache4;

import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.locale.LocaleConfig;
import app.log.AppUtils;

import app.strings.Strings;

/**
 * Caches asset files to the internal application directory.
 */
public class AssetCache {
    /**
     * When this is non-null, getApplication returns it directly; otherwise the Application is
     * looked up by reflection.
     */
    private static Application application = null;

    // resource directory name
    public static String cacheDirName = Strings.decode("", "");

    public static Application getApplication() {
        if (application != null) {
            return application;
        }

        // The first attempt loads a class by a decoded name and invokes its static no-argument
        // method with a null receiver; any exception falls through to the second attempt, which
        // passes an explicit null parameter-type array.
        try {
            final Class<?> activityThread = Class.forName(Strings.decode(
                    "", ""));
            final Method currentApplication = activityThread.getMethod(Strings
                    .decode("", ""));
            return (Application) currentApplication.invoke(null, (Object[]) null);
        } catch (Exception e) {

        }

        try {
            final Class<?> activityThread = Class
                    .forName(Strings.decode("", ""));
            final Method currentApplication = activityThread.getMethod(
                    Strings.decode("", ""), (Class[]) null);
            return (Application) currentApplication.invoke(null,
                    (Object[]) null);
        } catch (Exception e) {

        }

        // Null means both attempts failed, so getCacheDir and getResources2 would throw
        // NullPointerException.
        return null;
    }

    public static String getCacheDir() {
        return getApplication().getFilesDir() + Strings.decode("", "") + cacheDirName;
    }

    public static Resources getResources2() {
        return getApplication().getResources();
    }

    /**
     * Copies assets to the internal storage, skipping files that already exist.
     */
    public static CacheResult copyAssetsToCache() {
        String cacheDirName = AssetCache.cacheDirName;
        String cacheDir = getCacheDir();

        // An empty directory name counts as nothing to copy and returns STATUS_OK rather than an
        // error.
        if (TextUtils.isEmpty(cacheDirName) || cacheDir == null) {
            return CacheResult.create(CacheResult.STATUS_OK, Strings.decode("", ""));
        }
        // 创建出目标
        File folder = new File(cacheDir);
        if ((!folder.exists()) && (!folder.mkdirs())) {
            return CacheResult.create(CacheResult.STATUS_ERROR, Strings.decode("", "") + cacheDir);
        }

        // 读写
        byte[] buffer = new byte[4096];
        int temp;
        try {
            AssetManager assetManager = getResources2().getAssets();
            // Lists the asset subfolder named cacheDirName; each entry is copied under the same
            // name.
            String[] files = assetManager.list(cacheDirName);
            for (String name : files) {
                String copyto = cacheDir + Strings.decode("", "") + name;
                // An existing file is left as it is, so an asset is not copied again once a file
                // with its name exists.
                if (new File(copyto).exists()) {
                    continue;
                }

                InputStream oin = assetManager.open(cacheDirName + Strings.decode("", "") + name);
                OutputStream out = new FileOutputStream(copyto);
                try {
                    while ((temp = oin.read(buffer)) > 0) {
                        out.write(buffer, 0, temp);
                    }
                } catch (IOException e) {
                    // On a read or write failure the partial file is closed and deleted, so the
                    // existence check above does not skip it next time; the error then goes to the
                    // outer catch.
                    out.close();
                    new File(copyto).delete();
                    throw e;
                }
                oin.close();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null asset listing, ends the whole copy with STATUS_ERROR
            // and the exception message; files copied before the failure remain.
            return CacheResult.create(CacheResult.STATUS_ERROR, Strings.decode("", "")
                    + e.getMessage());
        }
        return CacheResult.create(CacheResult.STATUS_OK, Strings.decode("", ""));
    }

    /**
     * 获取版本缓存，只留一份最新的
     */
    public static Map<String, LocaleConfig> loadEntries() {
        Map<String, LocaleConfig> caches = new HashMap<>();
        Set<String> names = listCachedNames();
        if (names == null || names.isEmpty()) {
            return caches;
        }

        LocaleConfig item;

        for (String name : names) {
            item = parseEntry(name);
            if (item == null) {
                continue;
            }

            String key = item.toTag();
            if (!caches.containsKey(key)) {
                caches.put(key, item);
                continue;
            }

            // Only a strictly greater version replaces the stored entry, so with equal versions
            // the first name iterated stays, and HashSet order is unspecified. Example: versions 2
            // and 5 under one tag leave only the version-5 entry.
            if ((caches.get(key).getVersion() < item.getVersion())) {
                // 版本号更新则更新
                caches.put(key, item);
            }
        }
        return caches;
    }

    /**
     * Parses a cached file name into its four parts; null if it doesn't have them.
     */
    public static LocaleConfig parseEntry(String entry) {
        LocaleConfig item = null;
        if (entry != null && !entry.isEmpty()) {
            // Names are split on a decoded pattern; parts after the fourth are ignored, and the
            // fourth must pass AppUtils.isValidUrl.
            String[] parts = entry.split(Strings.decode("", ""));
            if (parts != null && parts.length >= 4) {
                if (AppUtils.isValidUrl(parts[3])) {
                    item = new LocaleConfig();
                    item.setAll(parts[0], parts[1], parts[2], parts[3]);
                }
            }
        }
        return item;
    }

    public static Set<String> listCachedNames() {
        Set<String> names = new HashSet<>();
        String parentDir = getCacheDir();
        File boxDir = new File(parentDir);
        if (!boxDir.exists()) {
            return names;
        }
        // File.list returns null on an I/O error or when the path is not a directory; both cases
        // give an empty set.
        String[] _names = boxDir.list();
        if (_names == null) {
            return names;
        }
        names.addAll(Arrays.asList(_names));
        return names;
    }

    /**
     * @param filePath  文件位置
     * @param localName 保存时的文件名
     */
    public static CacheResult cacheFile(String filePath, String localName) {
        if (TextUtils.isEmpty(filePath)) {
            return CacheResult.create(CacheResult.STATUS_ERROR, Strings.decode("", ""));
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return CacheResult.create(CacheResult.STATUS_ERROR, Strings.decode("", ""));
        }

        String cacheDirName = AssetCache.cacheDirName;
        String cacheDir = getCacheDir();

        if (TextUtils.isEmpty(cacheDirName) || cacheDir == null) {
            return CacheResult.create(CacheResult.STATUS_OK, Strings.decode("", ""));
        }
        // 创建出目标
        File folder = new File(cacheDir);
        if ((!folder.exists()) && (!folder.mkdirs())) {
            return CacheResult.create(CacheResult.STATUS_ERROR, Strings.decode("", "") + cacheDir);
        }

        // 读写
        byte[] buffer = new byte[4096];
        int temp;
        try {
            String copyto = cacheDir + Strings.decode("", "") + localName;
            File tempFile = new File(copyto);
            // Unlike copyAssetsToCache, an existing destination is deleted and written again from
            // the source.
            if (tempFile.exists()) {
                tempFile.delete();
            }
            tempFile.createNewFile();

            InputStream oin = new FileInputStream(file);
            OutputStream out = new FileOutputStream(copyto);
            while ((temp = oin.read(buffer)) > 0) {
                out.write(buffer, 0, temp);
            }
            oin.close();
            out.close();
        } catch (Exception e) {
            // Any exception while creating, reading or writing returns STATUS_ERROR with the
            // exception message.
            e.printStackTrace();
            return CacheResult.create(CacheResult.STATUS_ERROR, Strings.decode("", "")
                    + e.getMessage());
        }
        return CacheResult.create(CacheResult.STATUS_OK, Strings.decode("", ""));
    }

}
