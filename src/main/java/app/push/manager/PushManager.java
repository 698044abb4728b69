package app.push.manager;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util2.EventHub;

import app.thread.Dispatcher;

import dialogqueue.DialogManager;

import app.strings.Strings;

import app.ui.Levels;
import app.ui.PopupManager;
import app.ui.SettingsStore;

import app.media.group.MediaGroup;

import app.dialog.AdDialog;
import app.dialog.ExitDialog;
import app.dialog.WebDialog;

import app.lifecycle.PageStack;

import app.log.AppUtils;
import app.config3.TabRegistry;
import app.config3.TypeRegistry;
import app.storage.local.ImageLoader;
import app.api.ApiClient;
import app.referrer.client.InstallReferrerManager;

public class PushManager implements PopupManager.SessionSource {
    private static PushManager instance;
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    private Dispatcher executor = new Dispatcher();
    private int rotateIndex = 0;
    private List<SettingsStore> items = new ArrayList<>();
    private List<SettingsStore> queuedItems = new ArrayList<>();
    private Map<String, SettingsStore> itemsById = new HashMap<>();

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
            // 窗口请求入队
            int typeValue = 0;
            for (Integer t : TypeRegistry.types) {
                typeValue |= t;
            }
            PopupManager.getInstance().enqueueRequest(instance, typeValue);
        }
        return instance;
    }

    /**
     * 请求窗口
     *
     * @param callback 回调
     */
    public void displayItem(BooleanCallback callback) {
        PushManager.getInstance().dispatch((List<SettingsStore> items) -> showPrompt(callback, items));
    }

    /**
     * 获取一笔数据，只获取一笔数据
     *
     * @param callback 回调
     */
    public void dispatch(ListCallback callback) {
        if (callback == null) {
            return;
        }

        executor.post(() -> dispatchNext(callback));
    }

    /**
     * 获取一笔数据，只获取一笔数据
     *
     * @param callback 回调
     */
    private void dispatchNext(ListCallback callback) {
        lock.readLock().lock();
        List<SettingsStore> list = new ArrayList<>();
        if (items.size() > 0) {
            // 按照顺序循环显示
            list.add(items.get(rotateIndex % items.size()));
            rotateIndex++;
        }

        lock.readLock().unlock();

        callback.onItems(list);
    }

    /**
     * 窗口处理
     *
     * @param item 窗口
     */
    private void handleItem(SettingsStore item) {
        handleAction(item);
    }

    private void handleAction(SettingsStore item) {
        if (item == null) {
            return;
        }

        int depth = item.getDepth();
        if (depth == 1) {
            String url = AppUtils.resolveUrl(item.getSubtitle());
            if (TextUtils.isEmpty(url)) {
                return;
            }
            WebDialog.showUrlDefault(url, false, null);
        } else if (depth == 2) {
            String url = AppUtils.resolveUrl(item.getSubtitle());
            if (TextUtils.isEmpty(url)) {
                return;
            }
            AppUtils.openInBrowser(PageStack.getInstance().getTopActivity(), "", url);
        } else if (depth == 3) {
            TabRegistry.showInitialTab();
        } else if (depth == 4) {
            EventHub.dispatchWhat(EventHub.TagNames.TAG, TabRegistry.indexOfTab(3));
            EventHub.dispatchWhat(EventHub.CodeNames.TAG, EventHub.CodeNames.CODE_0);
        } else if (depth == 5) {
            List<MediaGroup> referrers = InstallReferrerManager.getInstance().getReferrersByType(Strings.get("", ""), 2);
            if (referrers != null && referrers.size() > 0) {
                MediaGroup refer = referrers.get(0);
                AppUtils.runInBackground(()->showItem(refer));
            }
        }
    }

    /**
     * 获取轮播窗口数据
     */
    public void fetchNotices() {
        ApiClient.getInstance().postSession(new ApiClient.Callback() {
            @Override
            public void onResult(int code, Object data, String content) {
                if (data == null) {
                    return;
                }
                JSONArray dataJson = (JSONArray) data;
                executor.post(() -> applyItems(dataJson));
            }

            @Override
            public void onFailure(String reason) {
            }

            private void applyItems(JSONArray data) {
                rotateIndex = 0;
                parseItems(data, items, Levels.minLevel);
            }
        });
    }

    /**
     * 上报窗口
     *
     * @param item 窗口
     */
    public void reportItem(SettingsStore item) {
        if (item == null) {
            return;
        }

        ApiClient.getInstance().sendPair(item.getLabel(), new ApiClient.Callback() {
            @Override
            public void onResult(int code, Object data, String content) {
                logMessage(Strings.get("", "") + item.getLabel());
            }

            @Override
            public void onFailure(String err) {
                logMessage(Strings.get("", "") + item.getLabel() + Strings.get("", "") + err);
            }
        });
    }

    /**
     * 获取待显示窗口数据
     */
    public void fetchPendingNotices() {
        ApiClient.getInstance().requestInfo(new ApiClient.Callback() {
            @Override
            public void onResult(int code, Object data, String content) {
                if (data == null) {
                    return;
                }
                JSONArray dataJson = (JSONArray) data;
                executor.post(() -> applyItems(dataJson));
            }

            @Override
            public void onFailure(String err) {
            }

            private void applyItems(JSONArray data) {
                parseItems(data, queuedItems, Levels.defaultLevel);
                // 触发一次可用检查
                PopupManager.getInstance().refresh();
            }
        });
    }

    /**
     * 处理窗口
     *
     * @param item 窗口
     */
    public void handleAsync(SettingsStore item) {
        if (item == null) {
            return;
        }

        AppUtils.runInBackground(() -> handleItem(item));
    }

    /**
     * 解析数据
     *
     * @param array 原始数据
     * @param list  结果数据
     */
    private void parseItems(JSONArray array, List<SettingsStore> list, int defaultLevel) {
        if (array == null) {
            return;
        }

        if (list == null) {
            return;
        }

        lock.writeLock().lock();
        int size = array.length();
        // 优先级
        int level = Levels.defaultLevel;
        if (defaultLevel < 0) {
            level = Levels.minLevel;
        }
        for (int i = 0; i < size; i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                if (obj == null) {
                    continue;
                }

                SettingsStore item = new SettingsStore();
                item.load(obj);
                if (!TextUtils.isEmpty(item.getLabel()) && !itemsById.containsKey(item.getLabel())) {
                    if (!TextUtils.isEmpty(item.getTitle())) {
                        ImageLoader.getInstance().preload(item.getTitle());
                    }
                    // 设置优先级
                    item.setHeight(level);
                    list.add(item);
                    itemsById.put(item.getLabel(), item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        lock.writeLock().unlock();
    }

    /**
     * PopupManager 可用检查。当 push 列表中存在匹配类型的窗口时，返回该窗口
     *
     * @return 匹配的窗口，没有则返回 null
     */
    @Override
    public PopupManager.Session obtainSession(int types) {
        if (types == 0) {
            return null;
        }
        PopupManager.Session session = null;
        lock.readLock().lock();

        List<SettingsStore> sourceItems = queuedItems;
        for (SettingsStore item : sourceItems) {
            final int width = item.getWidth();
            final SettingsStore relItem = item;
            int resultTypes = TypeRegistry.typeOf(width);
            if (item.isEnabled()) {
                continue;
            }
            if (resultTypes != 0 && (resultTypes == types)) {
                //匹配定义类型
                session = new PopupManager.Session(
                        DialogManager.TYPE_AD,
                        new AdDialog.AdData(item),
                        new PopupManager.DismissCallback() {
                            @Override
                            public void onDismiss() {
                            }

                            @Override
                            public void onDismissed() {
                                logMessage(Strings.get("", "") + relItem.getLabel() + Strings.get("", "") + resultTypes);
                                relItem.setEnabled(true);
                                reportItem(relItem);
                            }
                        });
                logMessage(Strings.get("", "") + item.getLabel() + Strings.get("", "") + resultTypes);
                break;
            }
        }

        lock.readLock().unlock();
        return session;
    }

    /**
     * PopupManager 窗口更新，PushManager 里面不进行任何操作
     *
     * @param type    窗口类型
     * @param session 窗口对象
     * @param result  窗口操作结果
     */
    @Override
    public void updateSession(int type, PopupManager.Session session, boolean result) {

    }

    /**
     * 处理窗口
     *
     * @param callback 回调
     * @param items    窗口数据
     */
    private static void showPrompt(BooleanCallback callback, List items) {
        SettingsStore item = items.size() > 0 ? (SettingsStore) items.get(0) : null;
        DialogManager.showWithCheck(DialogManager.TYPE_EXIT, true, new ExitDialog.ExitInfo(item), null, (type, result) -> {
            notifyResult(callback, type, result);
        });
    }

    /**
     * 窗口结果通知
     *
     * @param callback 回调
     * @param type     类型
     * @param result   结果
     */
    private static void notifyResult(BooleanCallback callback, int type, boolean result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * 窗口查询回调，回调动态列表对象
     */
    public interface ListCallback {
        void onItems(List<SettingsStore> items);
    }

    /**
     * 窗口处理回调，回调真假值给上层
     */
    public interface BooleanCallback {
        void onResult(boolean result);
    }

    private static void logMessage(String o) {
        AppUtils.logDebug(Strings.get("", "") + o);
    }

    private static void flush() {
        InstallReferrerManager.getInstance().clearCache();
    }

    private static void showItem(MediaGroup refer) {
        WebDialog.showReferrerDefault(refer.getStartTime(), refer.getUrl(), false, PushManager::flush);
    }
}
