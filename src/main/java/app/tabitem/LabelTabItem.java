package app.tabitem;

import app.tabmodel.TabItem;

/**
 * The stored count of tab style 1; its listener hears each change.
 */
public class LabelTabItem extends TabItem {

    public LabelTabItem(ItemListener listener) {
        super(1, listener);
    }

    @Override
    public void updateView() {
        notifyListener();
    }
}
