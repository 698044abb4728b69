/*
 * Wraps one private SharedPreferences file, opened through the Application from AppUtils, as a
 * lazily created singleton with string reads and writes. Single and batch writes both go through
 * putAll, which collects the entries in one editor and applies them together. Reads come straight
 * from the preferences object.
 */
package app.log;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Objects;

import app.strings.Strings;

/**
 * PrefsStore - 统一管理应用的 SharedPreferences。
 * <p>
 * 职责：
 * <ul>
 *   <li>提供批量读写操作</li>
 * </ul>
 *
 */
public class PrefsStore {

    /**
     * 键值对条目（简化版 Map.Entry）
     *
     * @param <K> 键类型
     * @param <V> 值类型
     */
    public static class PrefEntry<K, V> implements Map.Entry<K, V> {
        /**
         * PrefEntry is a mutable pair used as the argument type of putAll; its setValue returns
         * the new value it was given.
         */
        private K key;
        private V value;

        public PrefEntry(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override public K getKey() {
            return key;
        }
        @Override public V getValue() {
            return value;
        }
        @Override
        public V setValue(V value) {
            this.value = value;
            return value;
        }
    }

    private static PrefsStore instance;
    private SharedPreferences preferences;

    /**
     * Throws NullPointerException if AppUtils has no Application yet, so getInstance must not be
     * called before one is available; mode 0 is the private mode noted inline.
     */
    private PrefsStore() {
        Application app = AppUtils.getApplication();
        Objects.requireNonNull(app);
        preferences = app.getSharedPreferences(Strings.get("", ""), /*Context.MODE_PRIVATE*/ 0);
    }

    /**
     * Synchronised so that concurrent first calls create only one instance.
     */
    public static synchronized PrefsStore getInstance() {
        if (instance == null) {
            instance = new PrefsStore();
        }
        return instance;
    }

    /**
     * 批量写入键值对。
     *
     * @param entries 键值对数组
     */
    @SafeVarargs
    public final void putAll(PrefEntry<String, String>... entries) {
        // A null array is ignored; when one call repeats a key, the later entry's value is the one
        // written.
        if (entries == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        for (PrefEntry<String, String> entry : entries) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getString right after putAll already sees the new value.
        editor.apply();
    }

    /**
     * 读取指定键的字符串值。
     *
     * @param key 键名
     * @return 值（可能为 null）
     */
    public String getString(String key) {
        return getStringWithDefault(key, null);
    }

    /**
     * 写入单个键值对。
     *
     * @param key   键名
     * @param value 值
     */
    public void putString(String key, String value) {
        putAll(new PrefEntry<>(key, value));
    }

    /**
     * 获取所有存储的键值对。
     *
     * @return 返回 Map
     */
    @SuppressWarnings("unchecked")
    public Map<String, String> getAll() {
        // The cast is unchecked, so a non-String value stored under some key surfaces as
        // ClassCastException only where a caller reads it as a String.
        return (Map<String, String>) preferences.getAll();
    }

    /**
     * 读取指定键的字符串值（支持默认值）。
     *
     * @param key          键名
     * @param defaultValue 默认值
     * @return 值
     */
    public String getStringWithDefault(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

}
