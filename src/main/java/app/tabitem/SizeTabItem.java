package app.tabitem;

import app.tabmodel.TabItem;

/**
 * The stored count of tab style 2; its listener hears each change.
 */
public class SizeTabItem extends TabItem {

    public SizeTabItem(ItemListener listener) {
        super(2, listener);
    }

    @Override
    public void updateView() {
        notifyListener();
    }
}
