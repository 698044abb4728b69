/*
 * Keeps one process-wide ordered list of pages, where the last element is the top, and reports top
 * changes to registered listeners. push appends, remove finishes every page above the target
 * before dropping it, and popToRoot finishes everything above the first page. Each of these then
 * passes the previous and new top to postNotify, which hands notifyListeners to
 * AppUtils.runInBackground instead of calling listeners inline. clear empties the list without
 * finishing pages or notifying anyone.
 */
package app.lifecycle;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.log.AppUtils;

import app.util2.NotificationRouter;

import app.strings.Strings;

/**
 * 页面栈：记录打开的页面，并在栈顶变化时通知监听者。
 */
public class PageStack {

    /**
     * Created lazily by getInstance; init only forces that creation.
     */
    private static PageStack instance;
    private List<Page> pages;
    /**
     * Being a HashSet, a listener added twice is held once; notifyListeners walks a copy so
     * callbacks may add or remove listeners.
     */
    private Set<OnStackChangeListener> listeners = new HashSet<OnStackChangeListener>();

    private PageStack() {
        pages = new ArrayList<Page>();
    }

    public static void init() {
        getInstance();
    }

    public static PageStack getInstance() {
        if (null != instance) {
            return instance;
        }

        synchronized (PageStack.class) {
            if (null == instance) {
                instance = new PageStack();
                // Runs only once, when the stack itself is first created.
                NotificationRouter.getInstance();
            }
        }
        return instance;
    }

    /**
     * Finishes and removes every page above targetPage, leaving targetPage in place; does nothing
     * if it is absent. With [A,B,C,D] and target B the index is 1, so i runs 3 then 2, removing
     * and finishing D, then C.
     */
    private void closeAbove(Page targetPage) {
        if (this.pages == null || pages.isEmpty() || !pages.contains(targetPage)) {
            return;
        }
        int index = this.pages.indexOf(targetPage);
        if (index < 0) {
            return;
        }

        int end = pages.size();
        // The loop reads a copy because pages.remove shrinks the live list while i still counts
        // from the old size.
        List<Page> snapshot = new ArrayList<Page>(pages);
        //每次都从堆栈上方开始删起比较合理。
        for (int i = end - 1; i > index; i--) {
            Page page = snapshot.get(i);
            if (page == null) {
                continue;
            }

            this.pages.remove(page);

            log(Strings.value("", "") + AppUtils.describeObject(page));

            page.finish();
        }
    }

    private void notifyListeners(final Page prePage, final Page page) {
        for (OnStackChangeListener listener : new HashSet<OnStackChangeListener>(listeners)) {
            listener.onTaskChanged(prePage, page);
            log(Strings.value("", "") + AppUtils.describeObject(listener) + Strings.value("", "")
                    + AppUtils.describeObject(prePage) + Strings.value("", "") + AppUtils.describeObject(page));
        }
    }

    public void push(Page page) {
        if (null == page) {
            return;
        }

        log(Strings.value("", "") + AppUtils.describeObject(page));

        // The old top is read before adding so listeners get both; the same page may be pushed
        // twice.
        Page prePage = getTop();
        pages.add(page);

        postNotify(prePage, page);
    }

    public Page getBottom() {
        if (pages.isEmpty()) {
            return null;
        }
        return this.pages.get(0);
    }

    /**
     * Pages above the target are finished, but the target itself is only removed. With [A,B,C],
     * removing B finishes C, leaves [A], and notifies (C, A).
     */
    public void remove(Page page) {
        if (null == page || pages.size() == 0) {
            return;
        }

        if (pages.contains(page)) {
            Page prePage = getTop();
            closeAbove(page);
            this.pages.remove(page);

            log(Strings.value("", "") + AppUtils.describeObject(page));

            postNotify(prePage, getTop());
        }
    }

    /**
     * The root stays and is not finished; listeners are notified even when the root was already
     * the top.
     */
    public void popToRoot() {
        log(Strings.value("", ""));

        if (this.pages == null || this.pages.isEmpty()) {
            return;
        }

        Page prePage = getTop();
        closeAbove(this.pages.get(0));

        postNotify(prePage, this.pages.get(0));
    }

    public Page getTop() {
        if (pages.isEmpty()) {
            return null;
        }
        return pages.get(pages.size() - 1);
    }

    /**
     * Returns null for an empty stack or a page without a context.
     */
    public Activity getBottomActivity() {
        Page page = getBottom();
        if (null == page) {
            return null;
        }
        Context context = page.getContext();
        if (null == context) {
            return null;
        }
        return AppUtils.getActivity(context);
    }

    public void addListener(OnStackChangeListener listener) {
        if (null == listener || listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
        // A new listener at once gets (null, current top) on the calling thread, unlike the
        // deferred postNotify path.
        listener.onTaskChanged(null, getTop());
    }

    public void removeListener(OnStackChangeListener listener) {
        if (null == listener) {
            return;
        }

        listeners.remove(listener);
    }

    public void clear() {
        log(Strings.value("", ""));

        pages.clear();
    }

    public Activity getTopActivity() {
        Page page = getTop();
        if (null == page) {
            return null;
        }
        Context context = page.getContext();
        if (null == context) {
            return null;
        }
        return AppUtils.getActivity(context);
    }

    private static void log(String msg) {
        AppUtils.logDebug(Strings.value("", "") + msg);
    }

    public void postNotify(Page prePage, Page page) {
        // The pages are fixed at call time, so by the time listeners run the stack may have
        // changed again.
        AppUtils.runInBackground(() -> notifyListeners(prePage, page));
    }

    public interface OnStackChangeListener {
        void onTaskChanged(Page prePage, Page page);
    }

    public interface Page {
        void finish();

        Context getContext();
    }
}
