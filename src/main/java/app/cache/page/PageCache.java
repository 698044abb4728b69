package app.cache.page;

import java.io.File;

import app.cache3.AppTracker;

/**
 * Where the pages of ad placements are kept on the device: a folder under the app's cache.
 */
public class PageCache {

    private static final PageCache instance = new PageCache();

    public static PageCache getInstance() {
        return instance;
    }

    /**
     * The cache folder, ending in a separator.
     */
    public String getCacheDirectory() {
        File dir = AppTracker.getApplication().getCacheDir();
        return dir.getAbsolutePath() + File.separator;
    }
}
