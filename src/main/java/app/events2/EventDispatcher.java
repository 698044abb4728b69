package app.events2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tasks.BaseTask;

/**
 * Tasks by event name.
 */
public class EventDispatcher {
    private final Map<String, List<BaseTask>> tasks = new HashMap<>();

    public synchronized void subscribe(String event, BaseTask task) {
        List<BaseTask> list = tasks.get(event);
        if (list == null) {
            list = new ArrayList<>();
            tasks.put(event, list);
        }
        if (!list.contains(task)) {
            list.add(task);
        }
    }

    public void refreshAll() {
        Set<BaseTask> all = new LinkedHashSet<>();
        synchronized (this) {
            for (List<BaseTask> list : tasks.values()) {
                all.addAll(list);
            }
        }
        for (BaseTask task : all) {
            task.refresh();
        }
    }
}
