/*
 * Shows one MediaGroup task in a TaskView that takes the layout's task placeholder slot, and
 * reports clicks through Analytics and CacheManager. The holder registers as an
 * InstallReferrerManager observer when built and again when attached, and unregisters on detach.
 * While registered, onChanged lists arrive and a matching task replaces the bound one. TaskItem
 * and TaskHolder link to each other: setAdapter clears the old item's link and sets the new one,
 * so item updates reach only the holder now showing that item. View binding is deferred through
 * AppUtils.runInBackground.
 */
package app.home.cards;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;

import com.norrotor.play.R;

import java.util.List;

import app.adapter.BaseViewHolder;
import app.api.Analytics;
import app.earn.view.EarnView;
import app.log.AppUtils;
import app.media.group.MediaGroup;
import app.page.PageUrl;
import app.referrer.client.InstallReferrerManager;
import app.strings.Strings;
import app.util2.CacheManager;
import ui.shadow.earn.EarnTasksView;
import ui.task.TaskView;

public class TaskHolder extends BaseViewHolder implements TaskView.Callback
  , InstallReferrerManager.ReferrerObserver
{
    /**
     * Fraction, about 0.3, of the item's height that must lie inside the visible area for
     * isTaskVisible to return true.
     */
    private static double VISIBLE_RATIO = 0.30000001192092896;
    private TaskView taskView;
    private TaskItem currentItem;
    /**
     * May be null; each use is guarded.
     */
    private TaskCallback callback;

    public TaskHolder(View itemView, TaskCallback callback)
    {
        super(itemView);

        this.callback = callback;

        // The TaskView must exist before setAdapter, which binds only when taskView is non-null.
        setupTaskView();

        registerVisibilityListener();
    }

    private boolean isTaskVisible()
    {
        if(itemView == null)
        {
            return false;
        }

        Rect lvRect = EarnTasksView.getRectInWindow();
        Rect windowRect = EarnView.getRectInWindow();
        Rect visibleWindowRect = new Rect();

        // Only top and bottom are intersected; left and right stay 0 and are not read.
        visibleWindowRect.top = Math.max(lvRect.top, windowRect.top);
        visibleWindowRect.bottom = Math.min(lvRect.bottom, windowRect.bottom);

        Rect taskVisibleRect = AppUtils.getViewBounds(itemView);
        // Example: visible area 100..900 and item 800..1000 give a portion of 100, above 200 × 0.3
        // = 60, so the task counts as visible. An item wholly outside the area gives a negative
        // portion and false.
        int taskVisiblePortion = Math.min(visibleWindowRect.bottom, taskVisibleRect.bottom)
                - Math.max(visibleWindowRect.top, taskVisibleRect.top);

        // Visible when more than VISIBLE_RATIO of the item's height is inside the visible area
        return taskVisiblePortion > (taskVisibleRect.bottom - taskVisibleRect.top) * VISIBLE_RATIO;
    }

    private void setupTaskView()
    {
        taskView = new TaskView(itemView.getContext());
        taskView.setCallback(this);
        AppUtils.replaceViewKeepingLayout(findView(R.id.task), taskView);
    }

    @Override
    public void onDetached()
    {
        // Stops onChanged delivery to a holder that is off screen; onAttached registers it again.
        InstallReferrerManager.getInstance().unregisterObserver(this);
        if(callback != null)
        {
            callback.onTaskAction(this);
        }
    }

    @Override
    public void onClicked()
    {

        /**
         * 任务点击的埋点
         */

        AppUtils.logDebug(Strings.get("", "") + currentItem.task.getFileName());

        // Assumes setAdapter has already set currentItem with a task; without one this throws
        // NullPointerException. The identifier combines four task fields and is the last report
        // argument.
        String identifier = String.format(Strings.get("", "")
                , currentItem.task.getUrl(), currentItem.task.getDisplayName()
                , currentItem.task.getCoverUrl(), currentItem.task.getItemCount());

        // The title picks at most one of three reports; a title that matches none sends no report.
        if(Strings.get("", "").equals(currentItem.title))
        {
            Analytics.report(Strings.get("", "")
                    , Strings.get("", "")
                    , currentItem.task.getCoverUrl()
                    , identifier);
        }
        else if(Strings.get("", "").equals(currentItem.title))
        {
            Analytics.report(Strings.get("", "")
                    , Strings.get("", "")
                    , currentItem.task.getCoverUrl()
                    , identifier);
        }
        else if(Strings.get("", "").equals(currentItem.title))
        {
            Analytics.report(Strings.get("", "")
                    , Strings.get("", "")
                    , currentItem.task.getCoverUrl()
                    , identifier);
        }

        // reportSent runs only when enough of the item is on screen.
        if(isTaskVisible())
        {
            CacheManager.reportSent(currentItem.task);
        }
    }

    @Override
    public void onChanged(int status, List<MediaGroup> task)
    {
        if(task == null || task.isEmpty())
        {
            return;
        }

        // Only statuses 1 and 3 are handled; other statuses are ignored.
        if(status == 1 || status == 3)
        {
            for(MediaGroup t : task)
            {
                if(currentItem != null && currentItem.task != null)
                {
                    // A task matches on both start time and URL; the first match wins, and setTask
                    // then rebinds through the item's holder link.
                    if(currentItem.task.getStartTime().equals(t.getStartTime())
                            && currentItem.task.getUrl().equals(t.getUrl()))
                    {
                        currentItem.setTask(t);
                        break;
                    }
                }
            }
        }
    }

    public void showCurrentTask()
    {
        if(currentItem != null)
        {
            // Does nothing until an item has been bound.
            CacheManager.hideRequest(this.currentItem.task);
        }
    }

    @Override
    public void onAttached()
    {
        registerVisibilityListener();
        if(callback != null)
        {
            callback.onTaskShown(this);
        }
    }

    @Override
    public void setAdapter(Item item)
    {
        super.setAdapter(item);
        // Unlinks the previous item, so later setTask calls on it no longer rebind this holder.
        if(currentItem != null && currentItem.holder != null)
        {
            currentItem.holder = null;
        }

        // A null item leaves currentItem null and skips binding; any other non-TaskItem throws
        // ClassCastException.
        currentItem = (TaskItem) item;
        if(currentItem != null && taskView != null)
        {
            currentItem.holder = this;
            scheduleBind();
        }
    }

    public void refreshIfVisible()
    {
        // Passes the task to CacheManager.showRequest only when the visibility test passes.
        if(currentItem != null && isTaskVisible())
        {
            CacheManager.showRequest(currentItem.task);
        }
    }

    private void registerVisibilityListener()
    {
        InstallReferrerManager.getInstance().registerObserver(this);
    }

    public interface TaskCallback
    {
        void onTaskShown(TaskHolder task);
        void onTaskAction(TaskHolder task);
    }

    public static class TaskItem extends Item
    {
        /**
         * Compared in onClicked to choose the analytics report.
         */
        public String title;
        public MediaGroup task;
        /**
         * Read from the task once in the constructor, so task must be non-null; setTask does not
         * update it.
         */
        public PageUrl taskState;
        public TaskHolder holder;

        public TaskItem(int id, String title, MediaGroup task)
        {
            super(id);
            this.title = title;
            this.task = task;
            this.taskState = task.getPageUrl();
        }

        public void setTask(MediaGroup t)
        {
            task = t;
            // Captures the current holder, so the queued job rebinds that holder even if the link
            // changes before the job runs.
            final TaskHolder tmp = holder;
            if(tmp != null && holder != null)
            {
                AppUtils.runInBackground (() ->refreshHolder(tmp));
            }
        }

        private static void refreshHolder(TaskHolder t)
        {
            t.scheduleBind();
        }
    }

    private void applyTaskToView()
    {
        // Reads currentItem when the job runs, not when it was scheduled, so the latest bound item
        // is shown.
        taskView.setTask(currentItem.task);
    }

    @SuppressLint("")
    public void scheduleBind()
    {
        AppUtils.runInBackground(() -> applyTaskToView());
    }
}
