package views;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Ids of the task views the server describes, in its order; the root view stands above the tabs
 */
public final class ViewIds {
    public static final String ROOT_ID = "root";

    private static final List<String> ids = new CopyOnWriteArrayList<>();

    private ViewIds() {
    }

    /** The ids of the tab views, without the root */
    public static List<String> allIds() {
        return new ArrayList<>(ids);
    }

    public static void setAll(Collection<String> viewIds) {
        List<String> list = new ArrayList<>(viewIds);
        list.remove(ROOT_ID);
        ids.clear();
        ids.addAll(list);
    }
}
