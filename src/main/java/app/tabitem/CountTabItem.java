package app.tabitem;

import app.tabmodel.TabItem;

/**
 * The stored count of tab style 3; its listener hears each change.
 */
public class CountTabItem extends TabItem {

    public CountTabItem(ItemListener listener) {
        super(3, listener);
    }

    @Override
    public void updateView() {
        notifyListener();
    }
}
