/*
 * Static UI sizes; themeColor copies UiColors.primaryColor once, at class load.
 */
package app.config3;

public class Dimensions {
    public static int themeColor = UiColors.primaryColor;
    public static int textSize = 18;
    public static int defaultFlags = 0x7f272430;
    public static int padding = 16;
}
