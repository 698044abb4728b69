/*
 * Stores a retry counter, a per-attempt delay list, an attempt limit and the last attempt time as
 * a JSON model in PrefsStore, and works out how long to wait before the next retry. The
 * constructor loads the stored JSON, writing the defaults first when nothing is stored, then
 * clears the counter if the last attempt fell on an earlier day. recordAttempt and setDelays write
 * the whole model back after each change. getRemainingSeconds combines the attempt count, the last
 * attempt time and the delay list.
 */
package app.retry;

import java.util.ArrayList;
import java.util.List;

import app.log.PrefsStore;
import app.log.AppUtils;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;

import app.strings.Strings;

public class RetryBackoff extends JsonModel {
    private static final String storageKey = Strings.get("", "");
    protected JsonProperty<Integer> limit;
    protected List<JsonProperty<Integer>> delays;
    protected JsonProperty<Integer> attempts;
    protected JsonProperty<Long> lastTime;

    public RetryBackoff() {
        load();
    }

    private void save() {
        String json = toJsonString();
        PrefsStore.getInstance().putString(storageKey, json);
    }
    /**
     * Days are whole 86,400,000 ms blocks since the epoch, so the boundary is midnight UTC: a last
     * attempt at 86,399,999 ms (day 0) and a now of 86,400,000 ms (day 1) clear the count. This
     * private method is called only from load, so an instance that stays alive keeps its count
     * across midnight.
     */
    private void resetIfNewDay() {
        if (getLastTime() <= 0) return;
        long nowMillis = AppUtils.currentTimeMillis();
        long lastMillis = getLastTime();
        long nowDay = nowMillis / 1000 / 60 / 60 / 24;
        long lastDay = lastMillis / 1000 / 60 / 60 / 24;
        if (nowDay != lastDay) {
            attempts.setValue(0);
            lastTime.setValue(0L);
            save();
        }
    }

    private void load() {
        String json = PrefsStore.getInstance().getStringWithDefault(storageKey, null);
        // With nothing stored, the defaults from initFields are written first so the key exists
        // afterwards.
        if (json == null){
            save();
        }
        fromJson(json);
        resetIfNewDay();
    }

    @Override
    protected void initFields() {
        // Defaults are a limit of 8, delays of 30, 60, 120, 240 and 480 seconds, a count of 0 and
        // a last time of 0; each property is registered under its own name with setField.
        limit = new JsonProperty<>(8);
        setField(Strings.get("", ""),limit);
        delays = new ArrayList<JsonProperty<Integer>>() {{
            add(new JsonProperty<>(30));
            add(new JsonProperty<>(60));
            add(new JsonProperty<>(120));
            add(new JsonProperty<>(240));
            add(new JsonProperty<>(480));
        }};
        setField(Strings.get("", ""),delays);
        attempts = new JsonProperty<>(0);
        setField(Strings.get("", ""),attempts);
        lastTime = new JsonProperty<>(0L);
        setField(Strings.get("", ""),lastTime);
    }

    public void setDelays(List<Integer> delays) {
        // Ignoring null or empty input keeps this path from emptying the list, which
        // getRemainingSeconds uses as a modulo divisor.
        if (delays == null || delays.isEmpty()) return;
        this.delays.clear();
        for (int delay : delays) {
            this.delays.add(new JsonProperty<>(delay));
        }
        save();
    }

    @Override
    protected JsonProperty createItem(Object defaultValue) {
        // Items created for the delays list start at 0; every other default goes to JsonModel's
        // own handling.
        if (defaultValue == delays) {
            return new JsonProperty<>(0);
        }
        return super.createItem(defaultValue);
    }

    public void recordAttempt() {
        attempts.setValue(attempts.getValue() + 1);
        lastTime.setValue(AppUtils.currentTimeMillis());
        save();
    }

    public int getRemainingSeconds() {
        long lastTime = getLastTime();
        int attempts = getAttempts();
        // With no timestamp or no recorded attempt there is nothing to wait for.
        if (lastTime <= 0 || attempts <= 0) return 0;
        // Whole seconds since the last attempt, truncated by integer division.
        int elapsed = (int)((AppUtils.currentTimeMillis() - lastTime) / 1000);
        // the delay for each attempt cycles through the configured list
        int index = (attempts - 1) % delays.size();
        // With the five default delays and 7 attempts, index is 6 % 5 = 1, so 60 s are required;
        // after 45 s this returns 15.
        int required = delays.get(index).getValue();
        if (elapsed >= required) return 0;
        return required - elapsed;
    }

    public int getAttempts() {
        return attempts.getValue();
    }

    public void setLimit(int limit) {
        this.limit.setValue(limit);
    }

    public int getLimit() {
        return limit.getValue();
    }

    public int getRemainingAttempts() {
        // Clamped at zero: a limit of 8 with 10 attempts gives 0, not -2.
        return Math.max(0, getLimit() - getAttempts());
    }

    public long getLastTime() {
        return lastTime.getValue();
    }
}
