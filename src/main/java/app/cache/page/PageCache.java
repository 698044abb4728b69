package app.cache.page;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.cache3.AppTracker;
import app.request2.ListItem;

/**
 * Where the pages of ad placements are kept on the device: a folder under the app's cache.
 */
public class PageCache {

    private static final PageCache instance = new PageCache();

    // the pages (H5 bundles) of ad placements by position, as the loader last saved them
    private final Map<Integer, ListItem> pages = new ConcurrentHashMap<>();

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

    /**
     * The folder the unpacked pages are kept in and the local web proxy serves, ending in a separator.
     */
    public String getRootPath() {
        return getCacheDirectory() + "pages" + File.separator;
    }

    public String getPageDir(int position) {
        return getRootPath() + position;
    }

    public void savePage(ListItem page) {
        pages.put(page.getPosition(), page);
    }

    public ListItem getPage(int position) {
        return pages.get(position);
    }

    public Map<Integer, ListItem> getRestoredPages() {
        return pages;
    }
}
