package app.request2;

import org.json.JSONArray;

public class StatusInfo {
    private String name;
    private long startTime;
    private boolean enabled;
    private long endTime;
    private JSONArray entries;
    private long createdAt;

    public String getName() {
        return name;
    }

    public void setStartTime(long val) {
        startTime = val;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public long getEndTime() {
        return endTime;
    }

    public JSONArray getEntries() {
        return entries;
    }

    public void setEntries(JSONArray val) {
        entries = val;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
