package report;

import app.api.Analytics;

/**
 * Records a click on a task's action in the event log.
 */
public class TaskReporter {
    public static void reportClick(String task) {
        Analytics.track("task", "click", task, null);
    }
}
