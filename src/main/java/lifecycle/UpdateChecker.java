package lifecycle;

import org.json.JSONObject;

import app.api.ApiClient;
import app.log.AppUtils;
import settings.ConfigItem;

/**
 * Asks the server whether a newer version is offered. The listener hears (1, item) when the
 * answer offers one, (0, item) when not, (2, null) when the check failed.
 */
public class UpdateChecker {

    public interface Listener {
        void onResult(int result, ConfigItem info);
    }

    private static UpdateChecker instance;
    private Listener listener;
    private boolean checking;
    private ConfigItem lastInfo;

    public static UpdateChecker getInstance() {
        if (instance == null) {
            synchronized (UpdateChecker.class) {
                if (instance == null) {
                    instance = new UpdateChecker();
                }
            }
        }
        return instance;
    }

    public synchronized void setListener(Listener listener) {
        this.listener = listener;
    }

    /** force: ask again even when this run has an answer already */
    public void check(boolean force) {
        ConfigItem known;
        synchronized (this) {
            if (checking) {
                return;
            }
            known = force ? null : lastInfo;
            checking = known == null;
        }
        if (known != null) {
            deliver(known.isModeActive() ? 1 : 0, known);
            return;
        }
        ApiClient.getInstance().fetchInfo(new ApiClient.Callback() {
            @Override
            public void onResult(int code, Object data, String message) {
                ConfigItem info = new ConfigItem();
                if (data instanceof JSONObject) {
                    info.fromJsonObject((JSONObject) data);
                }
                synchronized (UpdateChecker.this) {
                    checking = false;
                    lastInfo = info;
                }
                deliver(info.isModeActive() ? 1 : 0, info);
            }

            @Override
            public void onFailure(String message) {
                AppUtils.logDebug("update check " + message);
                synchronized (UpdateChecker.this) {
                    checking = false;
                }
                deliver(2, null);
            }
        });
    }

    private void deliver(int result, ConfigItem info) {
        Listener current;
        synchronized (this) {
            current = listener;
        }
        if (current != null) {
            current.onResult(result, info);
        }
    }
}
