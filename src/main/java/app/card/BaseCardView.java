package app.card;

import android.content.Context;
import android.widget.FrameLayout;

import app.tab.TabItem;

/**
 * A page of the main tab container: the tab it stands for, and what the container asks of it
 * when its tab is shown, hidden or refreshed.
 */
public class BaseCardView extends FrameLayout implements TabItem {

    protected int cardType;

    public BaseCardView(Context context, int cardType) {
        super(context);
        this.cardType = cardType;
    }

    @Override
    public int getTab() {
        return cardType;
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void refresh() {
    }

    public void onPageSelected(int index) {
    }
}
