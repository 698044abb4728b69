package app.network.sync;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.Analytics;
import app.api.ApiClient;
import app.config.holder.ConfigFacade;
import app.earn.bridge.EarnManager;
import app.lifecycle.InstalledAppsCache;
import app.log.AppUtils;
import app.log.PrefsStore;
import app.media.group.LabelMap;
import app.media.group.MediaGroup;
import app.page.PageUrl;
import app.params.BlockRule;
import app.settings.model.PreferenceItem;
import app.task.TaskManager;
import app.thread.Dispatcher2;
import app.media.chapter.Chapter;
import app.strings.Strings;
import views.ViewIds;

/**
 * Keeps media groups per key, persists them and notifies listeners
 * */
public class BaseHandler {
    private static String LIST_KEY_PREFIX = Strings.get("", "");
    private static String ITEM_KEY_PREFIX = Strings.get("", "");
    /**Identifies stages of the status*/
    private int phase = 0;
    /**Group ids per key, in stored order*/
    private Map<String, List<String>> idsByKey;
    /**Groups per key, indexed by group id*/
    private Map<String, Map<String, MediaGroup>> groupsByKey;
    private Map<String, BlockRule> blockRules = new HashMap<String, BlockRule>();
    /**Locking mechanisms to prevent concurrency issues*/
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    private EarnManager earnManager;
    private List<IndexListener> indexListeners = new ArrayList<>();
    private List<ChangeListener> changeListeners = new ArrayList<>();

    public BaseHandler(EarnManager earnManager) {
        this.earnManager = earnManager;
        idsByKey = new HashMap<String, List<String>>();
        groupsByKey = new HashMap<String, Map<String, MediaGroup>>();
    }

    private void notifyIndexListeners() {
        int phase = getPhase();
        lock.readLock().lock();
        List<IndexListener> listeners = new ArrayList<IndexListener>(indexListeners);
        lock.readLock().unlock();
        AppUtils.runInBackground(() -> notifyIndexListeners(listeners, phase), true);
    }


    private static void notifyIndexListeners(List<IndexListener> listeners, int phase) {
        for (IndexListener listener : listeners) {
            listener.onPhaseChanged(phase);
        }
    }

    /**Drops removable groups and rebuilds the rule cache from the remaining ones*/
    private void rebuildRules() {
        lock.writeLock().lock();
        blockRules.clear();
        Map<String, List<String>> idsByKey = copyIdLists();
        for (String key: idsByKey.keySet()) {
            List<String> ids = idsByKey.get(key);
            if (ids == null) {
                continue;
            }
            for (String groupId: ids) {
                MediaGroup rule = removeRule(key, groupId);
                if (rule != null) {
                    continue;
                }
                Map<String, MediaGroup> ruleMap = groupsByKey.get(key);
                if (ruleMap == null) {
                    continue;
                }
                rule = ruleMap.get(groupId);
                if (rule == null) {
                    continue;
                }
                Map<String, BlockRule> blockMap = rule.buildCacheMap();
                blockRules.putAll(blockMap);
                int notify = 0;
                PageUrl result = rule.getPageUrl();
                if (Strings.get("", "").equals(result.getKey())) {
                    notify = 4;
                }
                else
                if (Strings.get("", "").equals(result.getKey())) {
                    notify = 5;
                }
                else
                if (Strings.get("", "").equals(result.getKey())) {
                    TaskManager.getInstance().setCurrentTask(rule);
                    notify = 6;
                }
                else
                if (Strings.get("", "").equals(result.getKey())) {
                    ConfigFacade.removeKey(rule.getMimeType());
                }
                if (notify != 0) {
                    final MediaGroup finalRule = rule;
                    postChange(notify, new ArrayList<MediaGroup>() {
                        {
                            add(finalRule);
                        }
                    });
                }
            }
        }
        lock.writeLock().unlock();
    }

    /**Requests fresh chapters for the given ids*/
    private void fetchRulesRemote(Map<String, List<String>> ids) {
        if (ids == null || ids.size() <= 0) {
            return;
        }
        /* Ignore if no more ids found */
        boolean continueMe = false;
        for (List<String> list: ids.values()) {
            if (list.size() > 0) {
                continueMe = true;
                break;
            }
        }
        if (!continueMe) {
            return;
        }
        /* Request */
        ApiClient.getInstance().uploadParams(ids, new ApiClient.Callback() {
            @Override
            public void onResult(int status, Object body, String message) {
                if (!(body instanceof JSONArray)) {
                    return;
                }
                JSONArray array = (JSONArray) body;
                Map<String, Map<String, List<Chapter>>> result = new HashMap<String, Map<String, List<Chapter>>>();
                for (int a = 0; a < array.length(); a++) {
                    JSONObject object = array.optJSONObject(a);
                    String key = object.optString(Strings.get("", ""));
                    String groupId = object.optString(Strings.get("", ""));
                    String query = object.optString(Strings.get("", ""));
                    int type = LabelMap.parseKind(object.optString(Strings.get("", "")));
                    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(groupId) || TextUtils.isEmpty(query)) {
                        continue;
                    }
                    Chapter chapter = Chapter.create(query, type);
                    if (chapter == null) {
                        continue;
                    }
                    Map<String, List<Chapter>> keyMap = result.get(key);
                    if (keyMap == null) {
                        keyMap = new HashMap<String, List<Chapter>>();
                        result.put(key, keyMap);
                    }
                    List<Chapter> chapterList = keyMap.get(groupId);
                    if (chapterList == null) {
                        chapterList = new ArrayList<Chapter>();
                        keyMap.put(groupId, chapterList);
                    }
                    chapterList.add(chapter);
                }
                applyFetched(ids, result);
                advancePhase(3);
            }

            @Override
            public void onFailure(String error) {
                advancePhase(3);
            }
        });
    }

    /**Removes a group and notifies the change listeners*/
    private MediaGroup acquireRuleInternal(String key, String groupId, boolean remove) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        lock.writeLock().lock();
        MediaGroup toRemove = removeRuleInternal(key, groupId, remove);
        lock.writeLock().unlock();
        if (toRemove == null) {
            return null;
        }
        dispatchSaveIds();
        final MediaGroup finalToRemove = toRemove;
        postChange(2, new ArrayList<MediaGroup>() {
            {
                add(finalToRemove);
            }
        });
        return toRemove;
    }

    /**Removes a designated item of the list
     * @param key Key of the group list
     * @param groupId Id of the group
     * @param ignoreLock Removes the group even when it is still needed
     * */
    private MediaGroup removeRuleInternal(String key, String groupId, boolean ignoreLock) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(groupId) || !idsByKey.containsKey(key)) {
            return null;
        }
        Map<String, MediaGroup> listByKey = groupsByKey.get(key);
        if (listByKey == null) {
            return null;
        }
        MediaGroup mediaGroup = listByKey.get(groupId);
        if (mediaGroup == null) {
            return null;
        }
        int status = mediaGroup.getStatus();
        boolean isInstalled = mediaGroup.isCompleted();
        boolean isBrowser = (status == 4);
        boolean isOldTimer = status == 1 && mediaGroup.getRemainingTime() <= 0;
        boolean isTimerStop = InstalledAppsCache.getInstance().getPackageInfo(mediaGroup.getName()) != null && !UrlLoader.isPending(mediaGroup);
        if (!ignoreLock && (isInstalled || !isBrowser && !isOldTimer && !isTimerStop)) {
            return null;
        }
        log(Strings.get("", "") + key + Strings.get("", "") + groupId + Strings.get("", "") + "false" +
                Strings.get("", "") + isBrowser +
                Strings.get("", "") + isOldTimer +
                Strings.get("", "") + isTimerStop);
        List<String> idList = idsByKey.get(key);
        if (idList != null) {
            idList.remove(groupId);
        }
        return listByKey.remove(groupId);
    }

    private static void notifyChangeListeners(final List<ChangeListener> listeners, final int newType, final List<MediaGroup> removed) {
        for (ChangeListener listener: listeners) {
            listener.onChanged(newType, removed);
        }
    }

    private void onDataChanged() {
        log(Strings.get("", ""));
        dispatchSaveIds();
        dispatchRefresh();
    }

    private void persistRule(final MediaGroup group, boolean blockRules) {
        if (group == null) {
            return;
        }
        Runnable runnable = () -> saveRule(group);
        if (blockRules) {
            lock.writeLock().lock();
            runnable.run();
            lock.writeLock().unlock();
        } else {
            runnable.run();
        }
    }

    private void refreshRules() {
        lock.writeLock().lock();
        for (String key: groupsByKey.keySet()) {
            Map<String, MediaGroup> map = groupsByKey.get(key);
            for (MediaGroup group: map.values()) {
                persistRule(group, false);
            }
        }
        log(Strings.get("", ""));
        lock.writeLock().unlock();
    }
    private static void saveRule(MediaGroup group) {
        PrefsStore.getInstance().putString(ITEM_KEY_PREFIX + MediaGroup.joinWithSeparator(group.getKey(), group.getId()), group.toJsonString());
    }

    private void saveIdList(String key) {
        if (TextUtils.isEmpty(key) || !idsByKey.containsKey(key)) {
            return;
        }
        List<String> list = idsByKey.get(key);
        if (list == null) {
            return;
        }
        JSONArray array = new JSONArray();
        for (String groupId: list) {
            array.put(groupId);
        }
        PrefsStore.getInstance().putString(LIST_KEY_PREFIX + key, array.toString());
        log(Strings.get("", "") + key + Strings.get("", "") + list.size());
    }
    private void notifyChangeListeners(final int newType, final List<MediaGroup> removed) {
        lock.readLock().lock();
        List<ChangeListener> listeners = new ArrayList<ChangeListener>(changeListeners);
        lock.readLock().unlock();
        AppUtils.runInBackground(() -> notifyChangeListeners(listeners, newType, removed));
    }

    /**Removes a group unless it is still needed*/
    private MediaGroup removeRule(String key, String groupId) {
        return removeRuleInternal(key, groupId, false);
    }

    private void log(String text) {
        AppUtils.logDebug(Strings.get("", "") + text);
    }

    private void dispatchSaveIds() {
        Dispatcher2.getInstance().post(this, this::saveIds);
    }
    private void dispatchRefresh() {
        Dispatcher2.getInstance().post(this, this::refreshRules);

    }
    private void addRules(Collection<MediaGroup> rules, boolean lock) {
        if (rules == null || rules.isEmpty()) {
            return;
        }
        if (lock) {
            this.lock.writeLock().lock();
        }
        for (MediaGroup param: rules) {
            Map<String, MediaGroup> rules2 = groupsByKey.get(param.getKey());
            if (rules2 == null) {
                rules2 = new HashMap<>();
                groupsByKey.put(param.getKey(), rules2);
            }
            MediaGroup ruleGroup = rules2.get(param.getId());
            if (ruleGroup == null) {
                rules2.put(param.getId(), param);
                UrlLoader.register(param);
            } else {
                ruleGroup.updateFrom(param);
            }
            List<String> idList = idsByKey.get(param.getKey());
            if (idList == null) {
                idList = new ArrayList<>();
                idsByKey.put(param.getKey(), idList);
            }
            idList.add(param.getId());
        }
        if (lock) {
            this.lock.writeLock().unlock();
        }
    }
    private void applyFetched(Map<String, List<String>> ids, Map<String, Map<String, List<Chapter>>> result) {
        for (String key: ids.keySet()) {
            Map<String, List<Chapter>> idMap = result.get(key);
            if (idMap == null) {
                continue;
            }
            List<String> values = ids.get(key);
            if (values == null) {
                continue;
            }
            for (String groupId: values) {
                List<Chapter> params = idMap.get(groupId);
                if (null == params || params.size() <= 0) {
                    continue;
                }
                updateRule(groupId, params);
            }
        }
    }

    private Map<String, List<String>> copyIdLists() {
        Map<String, List<String>> copy = new HashMap<>();
        for (String key: idsByKey.keySet()) {
            List<String> list = idsByKey.get(key);
            if (list == null) {
                continue;
            }
            copy.put(key, new ArrayList<>(list));
        }
        return copy;
    }

    private void advancePhase(int newPhase) {
        lock.writeLock().lock();
        if (phase > newPhase) {
            lock.writeLock().unlock();
            return;
        }
        log(Strings.get("", "") + StateLabels.labelFor(newPhase));
        phase = newPhase;
        lock.writeLock().unlock();
        notifyIndexListeners();
    }

    private void saveIds() {
        log(Strings.get("", ""));
        lock.writeLock().lock();
        for (String key: idsByKey.keySet()) {
            saveIdList(key);
        }
        lock.writeLock().unlock();
    }

    public List<MediaGroup> getRulesByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return new ArrayList<>();
        }
        lock.readLock().lock();
        List<MediaGroup> list = new ArrayList<>();
        for (Map<String, MediaGroup> listMap: groupsByKey.values()) {
            MediaGroup group = listMap.get(key);
            if (group != null) {
                list.add(group);
            }
        }
        lock.readLock().unlock();
        return list;
    }

    public MediaGroup getRule(String key, String groupId) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(groupId)) {
            return null;
        }
        lock.readLock().lock();
        MediaGroup mediaRule = null;
        Map<String, MediaGroup> rules = groupsByKey.get(key);
        if (rules != null && !rules.isEmpty()) {
            mediaRule = rules.get(groupId);
        }
        lock.readLock().unlock();
        return mediaRule;
    }

    public boolean isIdsEmpty() {
        lock.readLock().lock();
        boolean empty = idsByKey.values().isEmpty();
        if (!empty) {
            for (List<String> list: idsByKey.values()) {
                empty = list.isEmpty();
                if (!empty) {
                    break;
                }
            }
        }
        lock.readLock().unlock();
        return empty;
    }

    public List<PreferenceItem> getPreferenceItems(boolean enabled) {
        lock.readLock().lock();
        List<PreferenceItem> items = new ArrayList<PreferenceItem>();
        for (String id: ViewIds.allIds()) {
            PreferenceItem item = earnManager.findView(id);
            if (item == null) {
                continue;
            }
            if (item.isEnabled() != enabled) {
                continue;
            }
            items.add(item);
        }
        lock.readLock().unlock();
        return items;
    }
    public void updateRule(String groupId, Collection<Chapter> config) {
        if (TextUtils.isEmpty(groupId) || config == null || config.isEmpty()) {
            return;
        }
        lock.writeLock().lock();
        List<MediaGroup> changed = new ArrayList<>();
        boolean needsTask = false;
        boolean needsChange = false;
        for (String key: groupsByKey.keySet()) {
            Map<String, MediaGroup> map = groupsByKey.get(key);
            if (map == null) {
                continue;
            }
            MediaGroup group = map.get(groupId);
            if (group == null) {
                continue;
            }
            boolean rememberChanged = group.mergeItems(config);
            needsChange |= rememberChanged;
            if (needsChange) {
                needsTask |= group.getStatus() == 4;
            }
            changed.add(group);
        }
        lock.writeLock().unlock();
        if (needsTask) {
            for (MediaGroup group: changed) {
                persistRule(group, true);
                acquireRule(group.getKey(), group.getId());
            }
        } else
        if (needsChange) {
            postChange(1, changed);
        }
    }

    public void removeChangeListener(ChangeListener changed) {
        if (changed == null) {
            return;
        }
        lock.writeLock().lock();
        if (changeListeners.contains(changed)) {
            log(Strings.get("", "") + AppUtils.describeObject(changed));
            changeListeners.remove(changed);
        }
        lock.writeLock().unlock();
    }

    public void reload() {
        lock.writeLock().lock();
        /* Make sure every key has its containers */
        log(Strings.get("", ""));
        Map<String, PreferenceItem> views = earnManager.getViews();
        for (PreferenceItem tab: views.values()) {
            List<String> keys = tab.getItems();
            for (String key: keys) {
                if (groupsByKey.get(key) == null) {
                    groupsByKey.put(key, new HashMap<>());
                }
                if (idsByKey.get(key) == null) {
                    idsByKey.put(key, new ArrayList<>());
                }
            }
        }
        /* Load listing */
        for (PreferenceItem tab: earnManager.getViews().values()) {
            List<String> keys = tab.getItems();
            for (String key: keys) {
                String json = PrefsStore.getInstance().getString(LIST_KEY_PREFIX + key);
                if (TextUtils.isEmpty(json)) {
                    continue;
                }
                JSONArray array;
                try {
                    array = new JSONArray(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    log(Strings.get("", "") + json );
                    continue;
                }
                List<String> list = new ArrayList<>();
                for (int a = 0; a < array.length(); a++) {
                    String groupId = array.optString(a);
                    if (groupId != null) {
                        list.add(groupId);
                    }
                }
                if (list.isEmpty()) {
                    continue;
                }
                log(Strings.get("", "") + key + Strings.get("", "") + list.size());
                idsByKey.put(key, list);
                /* Reset rules */
                Map<String, MediaGroup> map = new HashMap<String, MediaGroup>();
                groupsByKey.put(key, map);
                /* Load group data */
                List<String> idsCopy = new ArrayList<String>(list);
                for (String groupId: idsCopy) {
                    String saveId = MediaGroup.joinWithSeparator(key, groupId);
                    String data = PrefsStore.getInstance().getString(ITEM_KEY_PREFIX + saveId);
                    if (TextUtils.isEmpty(data)) {
                        continue;
                    }
                    MediaGroup param = new MediaGroup();
                    param.fromJson(data);
                    /* Drop completed groups */
                    if (param.isCompleted()) {
                        list.remove(groupId);
                        continue;
                    }
                    map.put(groupId, param);
                }
                log(Strings.get("", "") + key + Strings.get("", "") + map.size());
            }
        }
        lock.writeLock().unlock();
        advancePhase(1);
    }

    public void replaceAll(JSONArray array) {
        log(Strings.get("", ""));
        AppUtils.logWithTimestamp(Strings.get("", ""));
        lock.writeLock().lock();
        if (array == null) {
            lock.writeLock().unlock();
            AppUtils.logWithTimestamp(Strings.get("", ""));
            return;
        }
        /* Copy id-by-keyMap */
        Map<String, List<String>> idsByKey = copyIdLists();
        /* Clear all id-by-key lists */
        for (List<String> idList: this.idsByKey.values()) {
            idList.clear();
        }
        /* Update rules */
        Map<String, MediaGroup> updated = new HashMap<>();
        for(int i = 0; i < array.length(); i++) {
            MediaGroup rule = new MediaGroup();
            rule.fromJson(array.opt(i).toString());
            if (rule.isValid()) {
                if (rule.getLastModified() > rule.getCreatedTime()) {
                    updated.put(rule.getId(), rule);
                }
                addRules(Collections.singletonList(rule), false);
                List<String> lastIds = idsByKey.get(rule.getKey());
                if (lastIds != null) {
                    lastIds.remove(rule.getId());
                }
            }
        }
        StringBuilder builder = new StringBuilder();
        for (MediaGroup item: updated.values()) {
            builder.append(item.getId());
            builder.append(Strings.get("", ""));
            builder.append(item.getTitle());
            builder.append(Strings.get("", ""));
        }
        if (builder.length() > 0) {
            Analytics.track(Strings.get("", ""), Strings.get("", ""), null, builder.toString());
        }
        Map<String, List<String>> newIdsByKey = new HashMap<>();
        for (String key: idsByKey.keySet()) {
            List<String> newIds = newIdsByKey.get(key);
            if (newIds == null) {
                newIds = new ArrayList<>();
                newIdsByKey.put(key, newIds);
            }
            List<String> oldIds = idsByKey.get(key);
            if (oldIds == null) {
                continue;
            }
            for (String groupId: oldIds) {
                Map<String, MediaGroup> mapByKey = groupsByKey.get(key);
                if (mapByKey == null) {
                    continue;
                }
                MediaGroup group = mapByKey.get(groupId);
                if (group == null) {
                    continue;
                }
                /* Force removal of inactive groups */
                if (!group.isFinished()) {
                    removeRuleInternal(key, groupId, true);
                    continue;
                }
                /* Keep pending groups and request them again */
                if (UrlLoader.isPending(group)) {
                    newIds.add(groupId);
                    List<String> newIdsList = this.idsByKey.get(key);
                    if (newIdsList != null) {
                        newIdsList.add(groupId);
                    }
                    continue;
                }
                removeRule(key, groupId);
            }
        }
        lock.writeLock().unlock();
        fetchRulesRemote(newIdsByKey);
        /* Rebuild cache map */
        rebuildRules();
        /* Save, refresh and advance the phase */
        int oldPhase = getPhase();
        onDataChanged();
        if (oldPhase == 1) {
            advancePhase(2);
        } else {
            advancePhase(3);
        }
        AppUtils.logWithTimestamp(Strings.get("", ""));
    }
    /* Registers the listener and reports the current phase to it */
    public void addIndexListener(IndexListener listener) {
        if (listener == null) {
            return;
        }
        lock.writeLock().lock();
        if (!indexListeners.contains(listener)) {
            log(Strings.get("", "") + AppUtils.describeObject(listener));
            indexListeners.add(listener);
        }
        lock.writeLock().unlock();
        listener.onPhaseChanged(getPhase());
    }

    public void removeIndexListener(IndexListener listener) {
        lock.writeLock().lock();
        indexListeners.remove(listener);
        lock.writeLock().unlock();
    }

    public void addChangeListener(ChangeListener changed) {
        if (changed == null) {
            return;
        }
        lock.writeLock().lock();
        if (!changeListeners.contains(changed)) {
            log(Strings.get("", "") + AppUtils.describeObject(changed));
            changeListeners.add(changed);
        }
        lock.writeLock().unlock();
    }
    public List<PreferenceItem> getRootItems() {
        lock.readLock().lock();
        List<PreferenceItem> views = new ArrayList<PreferenceItem>();
        PreferenceItem view = earnManager.findView(ViewIds.ROOT_ID);
        if (view != null) {
            views.add(view);
        }
        lock.readLock().unlock();
        return views;
    }

    public List<MediaGroup> getRulesByCode(String code, int type) {
        if (code == null || code.equals("")) {
            return new ArrayList<>();
        }
        List<MediaGroup> params = findRules(null);
        if (params == null) {
            return new ArrayList<>();
        }
        lock.readLock().lock();
        List<MediaGroup> list = new ArrayList<MediaGroup>();
        for (MediaGroup param: params) {
            PageUrl result = param.getPageUrl();
            if (result.getKey().equals(code)) {
                if (type <= 0) {
                    list.add(param);
                } else
                if (result.getPage() == type) {
                    list.add(param);
                }
            }
        }
        lock.readLock().unlock();
        return list;
    }

    public void disableRule(String key, String groupId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(key)) {
            return;
        }
        MediaGroup rule = getRule(key, groupId);
        if (rule == null) {
            return;
        }
        lock.writeLock().lock();
        if (rule.getPages() <= 0 || UrlLoader.isExpired(rule)) {
            UrlLoader.cancel(rule);
            rule.setEnabled(false);
            persistRule(rule, false);
        }
        lock.writeLock().unlock();
        postChange(3, Collections.singletonList(rule));
    }

    public List<MediaGroup> findRules(List<String> keys) {
        return findRules(keys, null, 0);
    }

    public List<MediaGroup> findRules(List<String> keys, List<String> skipIds, int limit) {
        lock.readLock().lock();
        List<String> listKeys = (keys == null || keys.isEmpty()) ? new ArrayList<>(earnManager.getViews().keySet()) : keys;
        List<MediaGroup> result = new ArrayList<>();
        for (String key: listKeys) {
            PreferenceItem item = earnManager.findView(key);
            if (item == null) {
                continue;
            }
            for (String itemKey: item.getItems()) {
                List<String> list = idsByKey.get(itemKey);
                Map<String, MediaGroup> listByKey = groupsByKey.get(itemKey);
                if (list == null || listByKey == null) {
                    continue;
                }
                for (String ruleId: list) {
                    boolean skip = false;
                    if (skipIds != null) {
                        skip = skipIds.contains(ruleId);
                    }
                    if (skip) {
                        continue;
                    }
                    MediaGroup param = listByKey.get(ruleId);
                    if (param != null) {
                        result.add(param);
                    }
                    if (limit > 0 && result.size() >= limit) {
                        break;
                    }
                }
                if (limit > 0 && result.size() >= limit) {
                    break;
                }
            }
            if (limit > 0 && result.size() >= limit) {
                break;
            }
        }
        lock.readLock().unlock();
        return result;
    }

    public List<BlockRule> getAllRules() {
        List<BlockRule> list = new ArrayList<BlockRule>();
        lock.readLock().lock();
        list.addAll(blockRules.values());
        lock.readLock().unlock();
        return list;
    }

    public Map<String, List<MediaGroup>> groupByKeys(Set<String> keys) {
        Map<String, List<MediaGroup>> map = new HashMap<>();
        if (keys == null || keys.isEmpty()) {
            return map;
        }
        for (String key: keys) {
            if (key == null) {
                continue;
            }
            List<MediaGroup> rules = findRules(Collections.singletonList(key));
            map.put(key, rules);
        }
        return map;
    }

    public boolean isKeyFree(String key) {
        if (key == null || key.isEmpty()) {
            return true;
        }
        lock.readLock().lock();
        PreferenceItem item = earnManager.findView(key);
        boolean isBusy = false;
        if (item != null && item.getItems().size() > 0) {
            List<String> keys = item.getItems();
            if (keys == null || keys.isEmpty()) {
                isBusy = false;
            } else {
                for (String s: keys) {
                    List<String> ids = idsByKey.get(s);
                    if (ids != null && !ids.isEmpty()) {
                        isBusy = true;
                        break;
                    }
                }
            }
        }
        lock.readLock().unlock();
        return !isBusy;
    }

    public void verifyRemote(String key, final BoolCallback callback) {
        MediaGroup param = getFirstRule(key);
        if (param == null) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        Chapter chapter = param.findFirstTyped();
        if (chapter == null || TextUtils.isEmpty(param.getArtistOrCoverUrl())) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        ApiClient.getInstance().postFields(key, chapter.getTitle(), chapter.getCode(), param.getArtistOrCoverUrl(), param.getMimeType(), new ApiClient.Callback() {
            @Override
            public void onResult(int status, Object body, String message) {
                fetchStatus(key, null);
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    public void fetchStatus(final String key, final CodeCallback callback) {
        if (TextUtils.isEmpty(key)) {
            if (callback != null) {
                callback.onResult(false, key, -1);
            }
            return;
        }
        final List<MediaGroup> rules = getRulesByKey(key);
        if (rules == null || rules.isEmpty()) {
            if (callback != null) {
                callback.onResult(false, key, -1);
            }
            return;
        }
        ApiClient.getInstance().uploadParams(new HashMap<String, List<String>>() {{
            for (MediaGroup param: rules) {
                put(param.getKey(), new ArrayList<String>() {{
                    add(param.getId());
                }});
            }
        }}, new ApiClient.Callback() {
            @Override
            public void onResult(int status, Object body, String message) {
                if (!(body instanceof JSONArray)) {
                    if (callback != null) {
                        callback.onResult(false, key, -1);
                    }
                    return;
                }
                JSONArray array = (JSONArray) body;
                Map<String, Chapter> all = new HashMap<String, Chapter>();
                for (int a = 0; a < array.length(); a++) {
                    JSONObject object = array.optJSONObject(a);
                    String groupId = object.optString(Strings.get("", ""));
                    String requestedKey = object.optString(Strings.get("", ""));
                    String query = object.optString(Strings.get("", ""));
                    int type = LabelMap.parseKind(object.optString(Strings.get("", "")));
                    if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(key) || TextUtils.isEmpty(query) || !key.equals(requestedKey) || type < 0) {
                        continue;
                    }
                    Chapter config = Chapter.create(query, type);
                    all.put(query, config);
                }
                updateRule(key, all.values());
                if (callback != null) {
                    int result = -1;
                    MediaGroup first = getFirstRule(key);
                    if (first != null) {
                        result = first.getStatus();
                    } else {
                        result = 4;
                    }
                    callback.onResult(true, key, result);
                }
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onResult(false, key, -1);
                }
            }
        });
    }
    public MediaGroup getFirstRule(String key) {
        List<MediaGroup> rules = getRulesByKey(key);
        if (rules == null || rules.isEmpty()) {
            return null;
        }
        return rules.get(0);
    }

    private void postChange(final int newType, final List<MediaGroup> removed) {
        Dispatcher2.getInstance().post(this, () -> notifyChangeListeners(newType, removed));
    }


    public int getPhase() {
        lock.readLock().lock();
        int temp = phase;
        lock.readLock().unlock();
        return temp;
    }

    public interface ChangeListener {
        void onChanged(int type, List<MediaGroup> removed);
    }

    private MediaGroup acquireRule(String key, String groupId) {
        return acquireRuleInternal(key, groupId, false);
    }
    public interface IndexListener {
        void onPhaseChanged(int newPhase);
    }

    public interface StateLabels {
        Map<Integer, String> LABELS = new HashMap<Integer, String>() {
            {
                put(0, Strings.get("", ""));
                put(1, Strings.get("", ""));
                put(2, Strings.get("", ""));
                put(3, Strings.get("", ""));
            }
        };

        static String labelFor(int code) {
            String label = LABELS.get(code);
            if (label == null) {
                label = Strings.get("", "");
            }
            return label;
        }
    }
    public interface StatusLabels {
        Map<Integer, String> LABELS = new HashMap<Integer, String>() {
            {
                put(0, Strings.get("", ""));
                put(1, Strings.get("", ""));
                put(2, Strings.get("", ""));
                put(3, Strings.get("", ""));
                put(4, Strings.get("", ""));
                put(5, Strings.get("", ""));
                put(6, Strings.get("", ""));
            }
        };

        static String labelFor(int code) {
            String label = LABELS.get(code);
            if (label == null) {
                label = Strings.get("", "");
            }
            return label;
        }
    }
    public interface BoolCallback {
        void onResult(boolean success);
    }
    public interface CodeCallback {
        void onResult(boolean success, String key, int code);
    }

    public interface ItemCallback {
        void onResult(boolean success, String key, boolean failed);
    }
    public void checkRule(String key, String id, ItemCallback callback) {
        if (key == null || key.isEmpty() || id == null || id.isEmpty()) {
            if (callback != null) {
                callback.onResult(false, Strings.get("", ""), false);
            }
            return;
        }
        ApiClient.getInstance().fetchItems(Arrays.asList(key), id, new ApiClient.Callback() {
            @Override
            public void onResult(int status, Object body, String message) {
                boolean success = false;
                if (body instanceof JSONArray) {
                    JSONArray array = (JSONArray) body;
                    if (array.length() > 0) {
                        try {
                            JSONObject object = array.getJSONObject(0);
                            if (object != null) {
                                MediaGroup param = new MediaGroup();
                                param.fromJsonObject(object);
                                success = key.equals(param.getKey()) && id.equals(param.getId());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (callback != null) {
                    callback.onResult(success, message, false);
                }
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onResult(false, error, true);
                }
            }
        });
    }
}
