/*
 * Wraps one ResourceManager, created in the constructor, and forwards every public call to it
 * without change: listing keys, returning the entry map, looking up one entry, registering a
 * selection listener and reloading.
 */
package app.earn.bridge;

import java.util.Map;
import java.util.Set;

import app.resource.ResourceManager;
import app.settings.model.PreferenceItem;
import app.settings.model.SelectionListener;

/**
 * 资源管理的包装类，调用委托给 ResourceManager
 */
public class EarnManager {
    private ResourceManager delegate;

    public EarnManager() {
        delegate = new ResourceManager();
    }

    /**
     * 获取所有资源Key
     */
    public Set<String> getKeys() {
        return delegate.getKeys();
    }

    /**
     * 获取资源集合
     */
    public Map<String, PreferenceItem> getViews() {
        return delegate.getEntries();
    }

    /**
     * 注册监听
     */
    public void register(SelectionListener listener) {
        delegate.addListener(listener);
    }

    /**
     * 获取指定资源
     */
    public PreferenceItem findView(String key) {
       // Returns whatever getEntry gives for the key; no null check or fallback happens here.
       return delegate.getEntry(key);
    }

    /**
     * 重新加载资源
     */
    public void refresh() {
       delegate.load();
    }

}
