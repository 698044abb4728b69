/*
 * Keeps named lists of AppSettings parsed from a JSON object, guarded by a read-write lock, and
 * tells registered ModeListener objects the current group of a RuleTable. save parses new rules,
 * writes the JSON text to PrefsStore and reports event 2 to the table. reload reads that text back
 * without rewriting it and reports event 1. onSizeChanged reloads when its second argument is 0
 * and then pushes the table's current group to every listener, while referrer phases 2 and 3
 * report event 3. Readers get copies filtered to valid settings through filterEnabled and
 * getItems.
 */
package app.rules;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.collector.SizeListener;
import app.log.AppUtils;
import app.log.PrefsStore;
import app.referrer.client.InstallReferrerManager;
import app.strings.Strings;
import app.ui.theme.AppSettings;
import app.ui.theme.ModeListener;
import app.ui.theme.StatusBarStyleNames;
import app.ui.theme.TransparentStyleNames;

public class RuleStore implements SizeListener, InstallReferrerManager.ReferrerMonitor {

    // 状态转换的值
    RuleTable machine;

    // 存储的Key值
    private static String storageKey = Strings.decode("", "");

    // 所有的规则
    private Map<String, List<AppSettings>> rulesByKey;

    // 读写锁
    private ReadWriteLock lock;

    // 监听队列
    private Set<ModeListener> listeners;

    /**
     * The store is passed to the table and registered with the referrer manager at construction,
     * so callbacks can arrive before any rules are loaded.
     */
    public RuleStore() {
        rulesByKey = new HashMap<>();
        lock = new ReentrantReadWriteLock();
        listeners = new HashSet<>();
        this.machine = new RuleTable();
        this.machine.addListener(this);
        // 外部配置监听
        InstallReferrerManager.getInstance().registerMonitor(this);

    }

    /**
     * 加载规则到内存，并按需写盘
     */
    private void applyJson(JSONObject json, boolean persist) {
        if (json == null) {
            return;
        }

        lock.writeLock().lock();
        // The old rules are cleared before parsing, so keys missing from the new JSON disappear
        // instead of merging with earlier ones.
        rulesByKey.clear();
        try {
            JSONArray names = json.names();
            if (names != null) {
                for (int i = 0; i < names.length(); i++) {
                    String key = names.getString(i);
                    Object value = json.opt(key);
                    List<AppSettings> valueRule = rulesByKey.get(key);
                    if (valueRule == null) {
                        valueRule = new ArrayList<>();
                        rulesByKey.put(key, valueRule);
                    }
                    if (value instanceof JSONArray) {
                        JSONArray array = (JSONArray) value;
                        // Every element becomes one AppSettings, in array order; for example
                        // {"a":[{..},{..}],"b":5} yields two entries under a and an empty list
                        // under b.
                        for (int y = 0; y < array.length(); y++) {
                            JSONObject innerObj = array.optJSONObject(y);
                            AppSettings settings = new AppSettings();
                            settings.fromJsonObject(innerObj);
                            valueRule.add(settings);
                        }
                    }
                }
            }

            // Only save passes true; reload passes false so the stored text is not rewritten with
            // itself.
            if (persist) {
                PrefsStore.getInstance().putString(storageKey, json.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        lock.writeLock().unlock();
    }

    /**
     * Copies the listeners and reads the group under the read lock, then calls the listeners after
     * unlocking, so a listener may call back into locked methods of this store.
     */
    private void notifyListeners() {
        lock.readLock().lock();
        Set<ModeListener> cloned = new HashSet<>(this.listeners);
        int validStatus = this.machine.getCurrentGroup();
        lock.readLock().unlock();

        for (ModeListener listener : cloned) {
            listener.onModeChanged(validStatus);
        }
    }

    @Override
    public void onSizeChanged(int orientation, int status, int flags) {
        // Builds a debug line that labels the first two arguments with the group names and the
        // third with the event names RuleTable uses.
        String logInfo = "";
        logInfo += Strings.decode("", "");
        logInfo += StatusBarStyleNames.labels.get(orientation);
        logInfo += Strings.decode("", "");
        logInfo += StatusBarStyleNames.labels.get(status);
        logInfo += Strings.decode("", "");
        logInfo += TransparentStyleNames.labels.get(flags);
        this.log(logInfo);
        // 状态为0时从磁盘重新加载数据
        if (status == 0) {
            this.reload();
            this.machine.reportDefault(1);
        }
        // Listeners are told the group on every call, whether or not a reload happened.
        this.notifyListeners();
    }

    /**
     * 从持久化的存储中恢复到内存
     */
    public void reload() {
        // Missing or empty stored text leaves the in-memory rules as they are, yet event 1 is
        // still reported below.
        String json = PrefsStore.getInstance().getString(storageKey);
        if (json == null || "".equals(json)) {
            // 本地磁盘没有配置信息
        } else {
            // 使用磁盘中的配置信息
            try {
                JSONObject loadedJsonObj = new JSONObject(json);
                this.applyJson(loadedJsonObj, false);
            } catch (JSONException e) {
                // Unparsable stored text is printed and likewise leaves the current rules
                // untouched.
                e.printStackTrace();
            }
        }
        this.machine.reportDefault(1);
    }

    /**
     * 使用Key集合过滤，然后返回本地有效的配置信息
     *
     * @param info : 过滤信息
     * @return : 本地配置的具体的值
     */
    public Map<String, List<AppSettings>> filterEnabled(Set<String> info) {
        // Returns only keys present both in info and in the store, each with a new list of the
        // settings whose isValid is true; stored {a:[valid, invalid], b:[valid]} filtered by {a,
        // c} gives {a:[valid]}, and a key whose settings are all invalid appears with an empty
        // list.
        lock.readLock().lock();
        Map<String, List<AppSettings>> result = new HashMap<>();
        // A null filter gives an empty map, and the read lock is released on this early return
        // too.
        if (info == null) {
            lock.readLock().unlock();
            return result;
        }

        for (String key : rulesByKey.keySet()) {
            if (rulesByKey.get(key) == null) {
                continue;
            }
            if (info.contains(key)) {
                List<AppSettings> currentManifests = new ArrayList<>();
                for (AppSettings manifest : rulesByKey.get(key)) {
                    if (manifest.isValid()) {
                        currentManifests.add(manifest);
                    }
                }
                // The list is new, so callers can change it without touching rulesByKey, though
                // the AppSettings objects in it are the stored ones.
                List<AppSettings> insertRule = new ArrayList<>(currentManifests);
                result.put(key, insertRule);
            }
        }
        lock.readLock().unlock();
        return result;
    }

    /**
     * 保存一份到磁盘和内存中
     *
     * @param newRules : 新的配置数据
     */
    public void save(JSONObject newRules) {
        // A null argument does nothing: no parse, no write and no event.
        if (newRules == null) {
            return;
        }
        applyJson(newRules, true);
        // 通知规则已更新
        this.machine.reportDefault(2);
    }

    public void addListener(ModeListener listener) {
        this.lock.writeLock().lock();
        // A listener already registered gets no second immediate call.
        if (this.listeners.contains(listener)) {
            this.lock.writeLock().unlock();
            return;
        }
        this.log(Strings.decode("", "") + AppUtils.describeObject(listener));
        this.listeners.add(listener);
        // The group is read under the same lock as the insert, and the new listener is called with
        // it after unlocking, so it learns the current state without waiting for a change.
        int currentStatus = this.machine.getCurrentGroup();
        this.lock.writeLock().unlock();
        listener.onModeChanged(currentStatus);
    }

    @NonNull
    public List<AppSettings> getItems(String key) {
        // A null, empty or unknown key gives an empty list; otherwise the caller gets the list of
        // valid settings that filterEnabled built.
        List<AppSettings> ret = new ArrayList<>();
        if (key != null && !key.isEmpty()) {
            // A one-element set lets filterEnabled do the lookup and the validity filtering.
            Set<String> keys = new HashSet<String>() {{
                add(key);
            }};
            Map<String, List<AppSettings>> rules = this.filterEnabled(keys);
            if (rules.containsKey(key)) {
                ret = rules.get(key);
            }
        }
        return ret;
    }

    private void log(String message) {
        // Every message from this store goes to AppUtils.logDebug behind the same decoded prefix.
        String finalMsg = Strings.decode("", "");
        finalMsg += message;
        AppUtils.logDebug(finalMsg);
    }

    @Override
    public void onPhaseChanged(int status) {
        // Referrer phases 2 and 3 both become table event 3; other phases are ignored.
        if (status == 2 || status == 3) {
            this.machine.reportDefault(3);
        }
    }

    @StatusBarStyleNames
    public int getState() {
        // Reads the table's group without taking the lock, unlike notifyListeners and addListener.
        return machine.getCurrentGroup();
    }
}
