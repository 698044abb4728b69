/*
 * Shared UI constants. primaryColor seeds Dimensions.themeColor and TabRegistry.defaultTab, and
 * nameKey's length sets how much AppConfig.getPrefixedTag strips.
 */
package app.config3;

import app.strings.Strings;

public class UiColors {
    public static int primaryColor = 25075;
    public static int whiteColor = 0xffffff;
    public static String titleKey = Strings.text("", "");
    public static String subtitleKey = Strings.text("", "");
    public static String hintKey = Strings.text("", "");
    public static String labelKey = Strings.text("", "");
    public static String iconKey = Strings.text("", "");
    public static String textKey = Strings.text("", "");
    public static String nameKey = Strings.text("", "");
}
