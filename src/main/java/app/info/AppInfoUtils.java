/*
 * Static helpers: the session tag is read from ConfigStore's label settings, and config queries
 * are answered by the AppInfoManager singleton.
 */
package app.info;

import java.util.List;
import java.util.Map;

import app.config4.LabelSettings;

import store.ConfigStore;

/**
 * 应用信息工具类
 */
public class AppInfoUtils {

    /**
     * 获取会话标签
     *
     * @return 会话标签字符串
     */
    public static String getSessionTag() {
        ConfigStore settingsService = ConfigStore.getInstance();
        LabelSettings settings = settingsService.getLabelSettings();
        // Missing label settings give an empty string rather than null.
        if (settings == null) {
            return "";
        }
        return settings.getLongLabel();
    }

    /**
     * 查询配置
     *
     * @param keys 配置键列表
     * @return 配置映射
     */
    public static Map<String, String> queryConfig(List<String> keys) {
        // Each call goes through getInstance, so the first query creates the manager.
        return AppInfoManager.getInstance().fetchConfig(keys);
    }

    /**
     * 获取配置值
     *
     * @param key 配置键
     * @return 配置值
     */
    public static String lookupValue(String key) {
        // Resolved by the manager's translate call for this single key.
        return AppInfoManager.getInstance().lookupValue(key);
    }
}
