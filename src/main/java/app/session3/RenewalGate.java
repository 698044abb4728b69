/*
 * Keeps one last-run timestamp in preferences and answers whether more than a given number of days
 * has passed since it. The singleton loads the stored JSON when first created. If nothing is
 * stored, it writes the new store's serialization back. recordTime updates the timestamp and
 * persists it.
 */
package app.session3;

import app.log.AppUtils;
import app.log.PrefsStore;
import app.session.LastRunStore;
import app.strings.Strings;

// 记录上次运行时间，并按天数判断是否已过期
public class RenewalGate {

    private static RenewalGate instance;
    private static final String LAST_RUN_KEY = Strings.decode("", "");

    private LastRunStore store = new LastRunStore();

    public static RenewalGate getInstance() {
        if (instance == null) {
            synchronized (RenewalGate.class) {
                if (instance == null) {
                    instance = new RenewalGate();
                    instance.load();
                }
            }
        }
        return instance;
    }

    private void load() {
        String json = PrefsStore.getInstance().getString(LAST_RUN_KEY);
        if (json == null || json.isEmpty()) {
            save();
            return;
        }
        store.restore(json);
    }

    // 更新为当前时间
    public void recordTime() {
        store.setLastRun(AppUtils.currentTimeMillis());
        save();
    }

    // 是否已超过指定天数
    public boolean isExpired(int expireDays) {
        long last = store.getLastRun();
        // A missing or non-positive timestamp counts as expired.
        if (last <= 0) {
            return true;
        }

        // Both times are cut to whole 86400000 ms days before subtracting, so day boundaries
        // crossed are counted. Example: last run at 23:00 and now 01:00 two days later gives 2,
        // expired for 1 day but not for 2.
        long lastDays = last / 86400000L;
        long nowDays = AppUtils.currentTimeMillis() / 86400000L;
        return nowDays - lastDays > expireDays;
    }

    private void save() {
        PrefsStore.getInstance().putString(LAST_RUN_KEY, store.serialize());
    }
}
