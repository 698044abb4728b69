/*
 * Exposes one process-wide entry point over a set of sync and reward helpers: getInstance builds a
 * single EarnManager store, wraps it in a BaseHandler repository, and gives that repository to the
 * state sync controller, report uploader and reward action handler. Nearly every public method
 * forwards straight to one of these helpers, so the repository is the shared state behind rule
 * lookups, preference items and listener registration. fetchReferrer sends the remote verification
 * result through notifyCallback, which refreshes the sync state before the caller is told.
 * fillTemplate combines a repository lookup with the caller's arguments to expand placeholder
 * tokens in a URL template.
 */
package app.referrer.client;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.earn.bridge.EarnManager;
import app.media.group.MediaGroup;
import app.media.group.ThemeItem;
import app.network.sync.BaseHandler;
import app.network.sync.ReportUploader;
import app.network.sync.RewardActionHandler;
import app.network.sync.StateSyncController;
import app.settings.model.PreferenceItem;
import app.params.BlockRule;
import app.strings.Strings;
import app.log.AppUtils;

/**
 * 来源管理类
 * <p/>
 */
public class InstallReferrerManager {

    // 回调
    public interface InstallCallback extends BaseHandler.BoolCallback {
    }

    public interface ReferrerMonitor extends BaseHandler.IndexListener {
    }

    // 单例实例
    private static InstallReferrerManager instance;

    /**
     * The store is created first because the repository and the state controller both take it; the
     * other helpers reach it only through the repository.
     */
    private EarnManager store;
    private ReportUploader cacheHelper;
    private BaseHandler repository;
    private RewardActionHandler prefsHelper;
    private StateSyncController handler;

    // 初始化各组件
    private void initComponents() {
        // Order matters here: each helper is built from objects made on earlier lines, so moving a
        // line up would pass a still-null field into a constructor.
        store = new EarnManager();
        repository = new BaseHandler(store);
        handler = new StateSyncController(repository, store);
        cacheHelper = new ReportUploader(repository);
        prefsHelper = new RewardActionHandler(repository);
    }

    // 获取单例实例
    public static InstallReferrerManager getInstance() {
        // The unlocked check skips locking once the instance exists; the second check inside the
        // lock stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (InstallReferrerManager.class) {
                if (instance == null) {
                    instance = new InstallReferrerManager();
                    // Components are wired inside the same lock, right after construction, so the
                    // creating thread returns an instance whose helpers are already set.
                    instance.initComponents();
                }
            }
        }
        return instance;
    }

    /**
     * 获取安装来源信息
     */
    public void fetchReferrer(String apiKey, InstallCallback callback) {
        // The caller's callback is never handed to the repository; the cast lambda wraps it so
        // every result passes through notifyCallback first.
        repository.verifyRemote(apiKey, (InstallCallback) result -> notifyCallback(callback, result));
    }

    /**
     * 获取安装来源
     */
    public MediaGroup getReferrer(String query, String title) {
        return repository.getRule(query, title);
    }

    /**
     * 获取安装来源
     */
    public List<MediaGroup> getReferrers(List<String> queries) {
        return repository.findRules(queries);
    }

    /**
     * 按名称分组获取来源
     */
    public Map<String, List<MediaGroup>> getReferrerMap(List<String> names) {
        // Names are copied into a HashSet before the lookup, so duplicate names collapse into one
        // key and the list order is not kept.
        return repository.groupByKeys(new HashSet<>(names));
    }

    public List<MediaGroup> queryPaged(List<String> queries1, List<String> queries2, int years) {
        return repository.findRules(queries1, queries2, years);
    }

    /**
     * 获取安装来源
     */
    public List<MediaGroup> findReferrers(String title) {
        return repository.getRulesByKey(title);
    }

    /**
     * 获取安装来源
     */
    public List<MediaGroup> getReferrersByType(String type, int years) {
        return repository.getRulesByCode(type, years);
    }

    public List<BlockRule> getAllReferrers() {
        return repository.getAllRules();
    }

    /**
     * 获取安装来源
     */
    public MediaGroup findReferrer(String year) {
        return repository.getFirstRule(year);
    }

    public void putReferrer(String key, String value, ReferrerRecord record) {
        repository.checkRule(key, value, record);
    }

    public void storeReferrer(String text1, String text2) {
        repository.disableRule(text1, text2);
    }

    /**
     * This is the only use of the reward action handler; the Context is passed through unchanged
     * for its request processing.
     */
    public void persistReferrer(Context context, String text1, String text2, String text3) {
        prefsHelper.processRequest(context, text1, text2, text3);
    }

    public List<PreferenceItem> getMonitors() {
        return repository.getRootItems();
    }

    public interface ReferrerRecord extends BaseHandler.ItemCallback {
    }

    public List<PreferenceItem> listReferrers(boolean includeExpired) {
        return repository.getPreferenceItems(includeExpired);
    }

    /**
     * 填充URL模板
     */
    public String fillTemplate(String template, String tag, String installTime) {
        // Null or empty templates come back unchanged, before any repository lookup happens.
        if (TextUtils.isEmpty(template)) {
            return template;
        }
        // The rule is looked up once from tag and installTime and reused by every placeholder that
        // reads from it; when it is null, those placeholders expand to empty text.
        MediaGroup referrer = getReferrer(tag, installTime);
        // Five placeholder names resolved through Strings.lookup, handled in this order; a later
        // placeholder works on text that earlier substitutions have already changed.
        List<String> patternList = Arrays.asList(
                Strings.lookup("", ""),
                Strings.lookup("", ""),
                Strings.lookup("", ""),
                Strings.lookup("", ""),
                Strings.lookup("", "")
        );
        // String.valueOf on the Charset gives its name, UTF-8, which is the form
        // URLEncoder.encode(String, String) accepts.
        String encode = String.valueOf(StandardCharsets.UTF_8);
        try {
            for (String substr : patternList) {
                // Each placeholder name is wrapped in the same prefix and suffix to build the
                // exact token searched for in the template.
                String src = Strings.lookup("", "") + substr + Strings.lookup("", "");
                String value = "";
                // Placeholders absent from the template are skipped without computing a value or
                // touching the template.
                if (!template.contains(src)) {
                    continue;
                } else if (Strings.lookup("", "").equals(substr)) {
                    if (referrer != null) {
                        value = referrer.getStartTime();
                    } else {
                        value = "";
                    }
                    // Every chosen value is URL-encoded before insertion, so for example a space
                    // becomes + and an ampersand becomes %26.
                    value = URLEncoder.encode(value, encode);
                } else if (Strings.lookup("", "").equals(substr)) {
                    if (installTime != null) {
                        value = installTime;
                    } else {
                        value = "";
                    }
                    value = URLEncoder.encode(value, encode);
                } else if (Strings.lookup("", "").equals(substr)) {
                    if (installTime != null) {
                        value = installTime;
                    } else {
                        value = "";
                    }
                    value = URLEncoder.encode(value, encode);
                } else if (Strings.lookup("", "").equals(substr)) {
                    if (tag != null) {
                        value = tag;
                    } else {
                        value = "";
                    }
                    value = URLEncoder.encode(value, encode);
                } else if (Strings.lookup("", "").equals(substr)) {
                    if (referrer != null) {
                        // The label comes from the rule's theme item; a missing rule, missing item
                        // or null label each yields an empty value.
                        ThemeItem lis = referrer.getThemeItem();
                        if (lis != null && lis.getLabel() != null) {
                            value = lis.getLabel();
                        } else {
                            value = "";
                        }
                    } else {
                        value = "";
                    }
                    value = URLEncoder.encode(value, encode);
                }
                // String.replace swaps every non-overlapping occurrence in one pass, replacing the
                // token with the encoded value.
                while (template.contains(src)) {
                    template = template.replace(src, value);
                }
            }
        } catch (UnsupportedEncodingException e) {
            // An encoding failure ends the loop early, so the returned template keeps every
            // substitution made before the failing placeholder and none after it.
            e.printStackTrace();
        }
        return template;
    }

    public boolean hasReferrer(String title) {
        return !repository.isKeyFree(title);
    }

    // true while the store holds no task ids: the earn page then waits for the server or shows it empty
    public boolean isReady() {
        return repository.isIdsEmpty();
    }

    public interface ReferrerObserver extends BaseHandler.ChangeListener {
    }

    // 成功时先重置状态，再通知回调
    private void notifyCallback(InstallCallback callback, boolean ip) {
        // A false result skips both the log and the reset, and a null callback is tolerated, so
        // fetchReferrer can be used without a listener.
        if (ip) {
            AppUtils.logDebug(Strings.lookup("", ""));
            reset();
        }
        if (callback != null) {
            callback.onResult(ip);
        }
    }

    public void unregisterObserver(ReferrerObserver url) {
        repository.removeChangeListener(url);
    }

    public void registerObserver(ReferrerObserver url) {
        repository.addChangeListener(url);
    }

    public void addListener(ReferrerListener listener) {
        handler.addListener(listener);
    }

    public void removeListener(ReferrerListener listener) {
        handler.removeListener(listener);
    }

    public interface ReferrerListener extends StateSyncController.StateListener {
    }

    public void registerHandler(String text, ReferrerHandler callback) {
        repository.fetchStatus(text, callback);
    }

    public void registerMonitor(ReferrerMonitor url) {
        repository.addIndexListener(url);
    }

    public void unregisterMonitor(ReferrerMonitor url) {
        repository.removeIndexListener(url);
    }

    // 回调
    public interface ReferrerHandler extends BaseHandler.CodeCallback {
    }

    public void fetchDefaultReferrer(String apiKey) {
        // The cast picks the ReferrerHandler overload for the null argument, so the status fetch
        // runs with no one receiving its result code.
        registerHandler(apiKey, (ReferrerHandler) null);
    }

    public void reset() {
        // Delegates to the state controller's refresh; notifyCallback also calls this after a
        // successful verification.
        handler.refresh();
    }

    public void clearCache() {
        // Forwards to the report uploader's uploadFirstRecord; nothing else held by this class is
        // cleared.
        cacheHelper.uploadFirstRecord();
    }
}
