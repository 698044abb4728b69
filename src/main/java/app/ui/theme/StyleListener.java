package app.ui.theme;

public interface StyleListener {
    /**
     * @see LightBarStyleNames
     */
    void onStyleChanged(@LightBarStyleNames int style);
}
