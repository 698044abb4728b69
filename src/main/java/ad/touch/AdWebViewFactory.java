package ad.touch;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The web views of ad placements: one per page path, created on first use and found again by
 * the path their page was given.
 */
public class AdWebViewFactory {

    private static final AdWebViewFactory instance = new AdWebViewFactory();

    private final List<AdView> views = new CopyOnWriteArrayList<>();

    public static AdWebViewFactory getInstance() {
        return instance;
    }

    public AdView find(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        for (AdView view : views) {
            if (path.equals(view.getPath())) {
                return view;
            }
        }
        return null;
    }

    public AdView create(Context context) {
        AdView view = new AdView(context);
        views.add(view);
        return view;
    }
}
