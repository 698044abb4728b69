package app.request2;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.cache.page.PageCache;
import app.cache3.AppTracker;
import app.codec.StringDecoder;
import app.logging.Logger;

public class ItemCache {
    private static final String cacheDirName = StringDecoder.decode(new byte[] {}, new byte[] {});
    private Map<Integer, Item> itemsById = new ConcurrentHashMap<>();
    private Map<String, Integer> indexByKey = new ConcurrentHashMap<>();

    private ItemCache() {}

    public void store(Item item) {
        itemsById.put(item.getSortIndex(), item);
        indexByKey.put(item.getUrl(), Integer.valueOf(item.getSortIndex()));
    }

    public String resolvePath(int index) {
        AppTracker.getApplication();
        String basePath = PageCache.getInstance().getCacheDirectory() + cacheDirName + File.separator + index;
        Logger.logVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}) + basePath);
        return basePath;
    }

    public Item getItem(int index) {
        return itemsById.get(Integer.valueOf(index));
    }

    public int getIndexOf(String key) {
        return indexByKey.get(key).intValue();
    }

    private static final class InstanceHolder {
        private static final ItemCache INSTANCE = new ItemCache();
    }

    public static ItemCache getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
