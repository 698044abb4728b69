package app.config7;

import app.api.ApiClient;
import app.log.AppUtils;

/**
 * Fetches the remote settings at start and hands their JSON to the stored settings (SettingsManager).
 */
public class ConfigLoader {
    private static ConfigLoader instance;

    public static synchronized ConfigLoader getInstance() {
        if (instance == null) {
            instance = new ConfigLoader();
        }
        return instance;
    }

    public void load() {
        SettingsManager settings = SettingsManager.getInstance();
        ApiClient.getInstance().fetchSettings(new ApiClient.Callback() {
            @Override
            public void onResult(int code, Object data, String message) {
                if (data != null) {
                    settings.setJsonText(data.toString());
                }
            }

            @Override
            public void onFailure(String message) {
                AppUtils.logDebug("remote config " + message);
            }
        });
    }

    /**
     * Names of the ad config's load modes (0 none, 1 loading, 2 failed, 3 loaded).
     */
    public interface StatusNames {
        static String labelFor(int status) {
            switch (status) {
                case 0:
                    return "none";
                case 1:
                    return "loading";
                case 2:
                    return "failed";
                case 3:
                    return "loaded";
                default:
                    return "unknown";
            }
        }
    }
}
