package app.ui.theme;

public interface ModeListener {
    /**
     * @see StatusBarStyleNames
     */
    void onModeChanged(@StatusBarStyleNames int mode);
}
