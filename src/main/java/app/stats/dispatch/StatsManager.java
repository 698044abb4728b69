/*
 * Exposes one lazily created shared StatsManager that forwards send and addListener calls
 * unchanged to its own StatsQueue.
 */
package app.stats.dispatch;

import api.request.BaseRequest;
import api.request.Labeled;
import api.request.ResultCallback;
import app.stats.queue.StatsQueue;

public class StatsManager {
    private static StatsManager instance = null;
    private StatsQueue statserHelper = new StatsQueue();

    /**
     * The lock is taken only while no instance exists. The second check inside it stops two racing
     * threads from each creating one.
     */
    public static StatsManager getInstance() {
        if (instance == null) {
            synchronized (StatsManager.class) {
                if (instance == null) {
                    instance = new StatsManager();
                }
            }
        }
        return instance;
    }

    public void send(@Labeled int labeled, ResultCallback cmdCallback) {
        this.statserHelper.send(labeled, cmdCallback);
    }

    public void addListener(@Labeled int labeled, BaseRequest request) {
        this.statserHelper.addListener(labeled, request);
    }
}
