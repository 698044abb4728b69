package ad.touch;

import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.request2.Item;
import app.thread.MainThreadRunner;

/**
 * The ad view each placement (by its item's sort index) is bound to, shown or taken down as the
 * page's bridge asks.
 */
public class BaseDialog {

    private static final Map<Integer, AdView> bound = new ConcurrentHashMap<>();

    public static void bind(Item item, AdView view) {
        if (item != null && view != null) {
            bound.put(item.getSortIndex(), view);
        }
    }

    public static void show(Item item, AdView view) {
        if (view == null) {
            return;
        }
        bind(item, view);
        MainThreadRunner.runOnMainThread(() -> view.setVisibility(View.VISIBLE));
    }

    public static void dismiss(AdView view, Item item) {
        if (item != null) {
            bound.remove(item.getSortIndex());
        }
        if (view != null) {
            MainThreadRunner.runOnMainThread(view::hide);
        }
    }

    public static void restore(AdView view, Item item) {
        show(item, view);
    }

    public static AdView find(Item item) {
        return item == null ? null : bound.get(item.getSortIndex());
    }
}
