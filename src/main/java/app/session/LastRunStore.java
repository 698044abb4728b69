package app.session;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.AppUtils;

/**
 * The time of a last run, as JSON.
 */
public class LastRunStore {
    private long lastRun;

    public void restore(String json) {
        try {
            lastRun = new JSONObject(json).optLong("lastRun", 0L);
        } catch (JSONException e) {
            AppUtils.logDebug("last run " + e);
            lastRun = 0L;
        }
    }

    public String serialize() {
        JSONObject json = new JSONObject();
        try {
            json.put("lastRun", lastRun);
        } catch (JSONException e) {
            AppUtils.logDebug("last run " + e);
        }
        return json.toString();
    }

    public long getLastRun() {
        return lastRun;
    }

    public void setLastRun(long time) {
        lastRun = time;
    }
}
