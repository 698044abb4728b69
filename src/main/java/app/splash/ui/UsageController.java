package app.splash.ui;

import android.app.Service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.norrotor.play.root.core.used.TaskListBinder;

import app.log.AppUtils;
import app.params.BlockRule;

/**
 * Keeps the usage rules of the current tasks while UsageService is bound.
 */
public class UsageController implements TaskListBinder.TaskListener {
    private Service service;
    private String origin;
    private final List<BlockRule> rules = new ArrayList<>();

    public synchronized void attach(Service service, String origin) {
        this.service = service;
        this.origin = origin;
        AppUtils.logDebug("usage attached from " + origin);
    }

    @Override
    public synchronized void onTasksUpdated(Collection<BlockRule> tasks) {
        rules.clear();
        if (tasks != null) {
            rules.addAll(tasks);
        }
        AppUtils.logDebug("usage rules: " + rules.size() + (service == null ? " (not attached)" : " from " + origin));
    }

    public synchronized void stop() {
        service = null;
        origin = null;
        rules.clear();
    }
}
