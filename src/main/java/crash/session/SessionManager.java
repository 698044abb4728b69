/*
 * Keeps tab state for listeners. Three TabItem providers keyed 1 to 3 hold the values, and a
 * SessionEventTable tracks the current group and key. Provider events come back through
 * onValueChanged, which reports a default to the table, and through onSizeChanged, which logs and
 * pushes the table's current group and key to every TabStateListener. A ReadWriteLock guards the
 * listener set and provider lookups, and listener callbacks run only after it is released.
 */
package crash.session;

import app.log.AppUtils;
import app.collector.SizeListener;
import app.tabmodel.TabItem;
import app.tabmodel.TabLabelKind;
import app.tabmodel.TabPosition;
import app.tabmodel.TabStateListener;
import app.tabmodel.TabStyle;
import app.strings.Strings;

import app.tabitem.CountTabItem;
import app.tabitem.LabelTabItem;
import app.tabitem.SizeTabItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SessionManager implements SizeListener, TabItem.ItemListener {
    SessionEventTable registry;

    /**
     * The field initializers for listeners, lock and providers run before this body even though
     * they are declared further down, so the map already exists when providers are put into it.
     */
    public SessionManager() {
        registry = new SessionEventTable();

        registry.addListener(this);

        providers.put(1, new LabelTabItem(this));
        providers.put(2, new SizeTabItem(this));
        providers.put(3, new CountTabItem(this));
        startProviders();

    }

    //初始化所有provider，加载数据至缓存
    private void startProviders() {
        // The order matters here: providers load first, then the table gets its initial default of
        // 1, and only then is each provider's listener notified.
        lock.readLock().lock();
        for (TabItem item : providers.values()) {
            item.load();
        }
        lock.readLock().unlock();
        registry.reportDefault(1);

        notifyProvidersStarted();
    }

    private void notifyProvidersStarted() {
        lock.readLock().lock();
        for (TabItem item : providers.values()) {
            item.notifyListener();
        }
        lock.readLock().unlock();
    }

    private void notifyListeners() {
        lock.readLock().lock();
        int stateItem = registry.getCurrentGroup();
        int stateKey = registry.getCurrentKey();
        // Listeners are copied and called after the read lock is released. A
        // ReentrantReadWriteLock cannot take the write lock while the same thread holds the read
        // lock, so a listener that called addListener or removeListener from onStateChanged would
        // otherwise block.
        Set<TabStateListener> listenersCopy = new HashSet<>(listeners);
        lock.readLock().unlock();

        for (TabStateListener listener : listenersCopy) {
            listener.onStateChanged(stateItem, stateKey);
        }
    }

    //更新当前tab位置
    @Override
    public void onValueChanged(@TabStyle int event) {
        // Each event is shifted up by one before it is reported: event 1 reports 2, event 2
        // reports 3 and event 3 reports 4. Any other value is ignored.
        if (event == 1) {
            registry.reportDefault(2);
        } else if (event == 2) {
            registry.reportDefault(3);
        } else if (event == 3) {
            registry.reportDefault(4);
        }
    }

    /**
     * 更新size 或 label
     *
     * @param kind 事件类型
     */
    @Override
    public void onSizeChanged(int style, int item, int kind) {
        logMessage(Strings.decode("", "") + TabPosition.names.get(style) + Strings.decode("", "") + TabPosition.names.get(item) + Strings.decode("", "") + TabLabelKind.labels.get(kind));
        notifyListeners();
    }

    //添加event监听器
    public void addListener(TabStateListener listener) {
        if (listener == null) {
            return;
        }
        lock.writeLock().lock();
        // A listener that is already present is not registered again and gets no repeated state
        // callback.
        if (listeners.contains(listener)) {
            lock.writeLock().unlock();
            return;
        }


        listeners.add(listener);

        int stateTab = registry.getCurrentGroup();
        int stateKey = registry.getCurrentKey();

        lock.writeLock().unlock();

        // The new listener at once receives the state captured while it was registered, so it does
        // not have to wait for the next change.
        listener.onStateChanged(stateTab, stateKey);
    }

    public void removeListener(TabStateListener listener) {
        lock.writeLock().lock();
        listeners.remove(listener);
        lock.writeLock().unlock();
    }

    //获取标签item状态
    public int getCount(@TabStyle int item) {
        int result = 0;
        lock.readLock().lock();
        TabItem info = providers.get(item);
        if (info != null) {
            // An item with no provider yields 0.
            result = info.getValue();
        }
        lock.readLock().unlock();
        return result;
    }

    //更新标签位置
    public void setCount(@TabStyle int item, int count) {
        // Only a read lock is taken, because it covers just the map lookup, and this class fills
        // providers only in its constructor.
        lock.readLock().lock();
        TabItem provider = providers.get(item);
        if (provider != null) {
            provider.setValue(count);
        }
        lock.readLock().unlock();
    }

    //添加状态监听
    Set<TabStateListener> listeners = new HashSet<>();
    ReadWriteLock lock = new ReentrantReadWriteLock();
    //标签属性映射
    Map<Integer, TabItem> providers = new HashMap<>();

    private void logMessage(String message) {
        AppUtils.logDebug(Strings.decode("", "") + message);
    }
}
