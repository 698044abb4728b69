/*
 * Process-wide Binder that relays collections of BlockRule tasks to one registered listener. The
 * instance returned from a service bind is the same one that later dispatches updates, so a
 * listener set once receives every later dispatch.
 */
package com.norrotor.play.root.core.used;

import android.os.Binder;

import java.util.Collection;

import app.params.BlockRule;

public class TaskListBinder extends Binder {
    private static TaskListBinder instance;

    /**
     * Lazily creates the shared instance, and the lock is taken only while no instance exists yet.
     */
    public static TaskListBinder getInstance() {
        if (instance != null) return instance;
        synchronized (TaskListBinder.class) {
            if (instance == null) {
                instance = new TaskListBinder();
            }
        }
        return instance;
    }

    /**
     * When no listener has been set, the update is silently dropped.
     */
    public void dispatchTasks(Collection<BlockRule> tasks) {
        if (listener != null) listener.onTasksUpdated(tasks);
    }

    private TaskListener listener;

    /**
     * Protected, so only classes in this package, such as UsageService, can set it. A later call
     * replaces the earlier listener.
     */
    protected void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public interface TaskListener {
        void onTasksUpdated(Collection<BlockRule> tasks);
    }
}
