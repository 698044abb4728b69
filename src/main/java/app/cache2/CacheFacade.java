/*
 * Wraps one session-manager delegate behind a lazily created process-wide instance, forwarding
 * per-style count reads and writes and listener registration to it. Each method is a one-line
 * pass-through, so count storage and listener notification behave exactly as the delegate does.
 */
package app.cache2;

import app.tabmodel.TabStateListener;

import app.tabmodel.TabStyle;

/**
 * 缓存外观类
 */
public class CacheFacade {
    private static CacheFacade instance;

    /**
     * Created with the facade, and getInstance keeps a single facade, so all callers share this
     * delegate's counts and listeners.
     */
    crash.session.SessionManager delegate = new crash.session.SessionManager();

    /**
     * synchronized makes the null check and creation one step, so concurrent first calls cannot
     * build two facades.
     */
    public static synchronized CacheFacade getInstance() {
        if (instance == null) {
            instance = new CacheFacade();
        }
        return instance;
    }

    /**
     * 获取指定类型的数量
     */
    public int lookup(int style) {
        return delegate.getCount(style);
    }

    /**
     * 设置指定类型的数量
     */
    public void store(@TabStyle int style, int count) {
        delegate.setCount(style, count);
    }

    /**
     * 清除指定类型的数量
     */
    public void clearValue(@TabStyle int style) {
        // Clearing writes zero through the same setter, so it is indistinguishable from storing 0.
        delegate.setCount(style, 0);
    }

    /**
     * 注册状态监听器
     */
    public void register(TabStateListener listener) {
        delegate.addListener(listener);
    }

    public void unregister(TabStateListener listener) {
        delegate.removeListener(listener);
    }
}
