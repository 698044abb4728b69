package app.tab;

/**
 * A page of the main tab container, shown when its tab is selected.
 */
public interface TabItem {
    int getTab();

    void show();

    void hide();

    void refresh();

    void setVisibility(int visibility);
}
