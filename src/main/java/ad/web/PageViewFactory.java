package ad.web;

import android.view.ViewGroup;

import app.request2.Item;
import app.request2.ItemCache;

/**
 * Makes the ad view of a placement (title names its page): inline in the container for a feed,
 * else in a dialog.
 */
public class PageViewFactory {

    private static final PageViewFactory instance = new PageViewFactory();

    public static PageViewFactory getInstance() {
        return instance;
    }

    public BaseAdView attachTo(ViewGroup container, String title, boolean isFeed) throws Exception {
        Item item = ItemCache.getInstance().getItem(ItemCache.getInstance().getIndexOf(title));
        if (isFeed) {
            BaseAdView view = new InlineAdView(container.getContext(), item, title);
            view.attachToContainer(container);
            return view;
        }
        return new DialogAdView(container.getContext(), item, title);
    }
}
