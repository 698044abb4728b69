/*
 * Fixed set of display modes, each with an integer code and flags for whether it is enabled and
 * whether it is deprecated; callers use the shared constants rather than creating their own.
 */
package app.display;

public class DisplayMode {
    public static final DisplayMode MODE_0 = new DisplayMode(0, true, false);
    @Deprecated
    public static final DisplayMode MODE_1 = new DisplayMode(1, true, true);
    public static final DisplayMode MODE_2 = new DisplayMode(2, false, false);
    public static final DisplayMode MODE_3 = new DisplayMode(3, true, false);
    public static final DisplayMode MODE_4 = new DisplayMode(4, true, false);
    /**
     * Listed in code order, so MODES[i].code equals i for every entry; MODE_1 is the only
     * deprecated mode and MODE_2 the only disabled one.
     */
    public static final DisplayMode[] MODES = new DisplayMode[]{MODE_0, MODE_1, MODE_2,
            MODE_3, MODE_4};
    public final boolean deprecated;
    public final boolean enabled;
    public final int code;

    /**
     * Protected, so only this package and subclasses can add modes beyond the constants above.
     */
    protected DisplayMode(int code, boolean enabled, boolean deprecated) {
        this.code = code;
        this.enabled = enabled;
        this.deprecated = deprecated;
    }
}
