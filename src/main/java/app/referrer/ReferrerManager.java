package app.referrer;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import app.api.Analytics;
import app.api.ApiClient;
import app.log.AppUtils;

/**
 * Referral actions that task pages ask for (a kind and a slot): each is reported to the server and
 * kept until the server has taken it
 */
public class ReferrerManager {
    private static ReferrerManager instance;

    private final Map<Integer, String> pending = new LinkedHashMap<>();

    public static ReferrerManager getInstance() {
        if (instance == null) {
            synchronized (ReferrerManager.class) {
                if (instance == null) {
                    instance = new ReferrerManager();
                }
            }
        }
        return instance;
    }

    public void handleReferrer(int type, String slotId) {
        AppUtils.logDebug("referrer action " + type + " " + slotId);
        Analytics.track("referrer", "action", String.valueOf(type), slotId);
        synchronized (pending) {
            pending.put(type, slotId);
        }
        reportAll();
    }

    public void reportAll() {
        Map<Integer, String> copy;
        synchronized (pending) {
            copy = new LinkedHashMap<>(pending);
        }
        for (Map.Entry<Integer, String> entry : copy.entrySet()) {
            final int type = entry.getKey();
            final String slotId = entry.getValue();
            ApiClient.getInstance().sendPair(type + ":" + slotId, new ApiClient.Callback() {
                @Override
                public void onResult(int code, Object data, String message) {
                    synchronized (pending) {
                        if (TextUtils.equals(slotId, pending.get(type))) {
                            pending.remove(type);
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                    AppUtils.logDebug("referrer report failed " + type + " " + message);
                }
            });
        }
    }
}
