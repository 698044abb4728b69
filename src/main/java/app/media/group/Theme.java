/*
 * Provides a fixed set of colour themes, each built lazily by its own static getter and then
 * cached in a static field. Every later call to a getter returns the same object, so any change to
 * that object's public fields is seen by all callers. Apart from getMinimal, each getter sets five
 * colours through AppUtils.toOpaqueColor and a drawable resource id. fromKey turns a stored key
 * string into one of these cached instances and uses getDefault when nothing matches.
 */
package app.media.group;

import com.norrotor.play.R;

import app.config3.UiColors;
import app.log.AppUtils;
import app.strings.Strings;

public class Theme {

    /**
     * These are the cache fields for the getters, and the field a getter fills does not follow its
     * name: getDark fills blueInstance, getBlue fills greenInstance, getMinimal fills darkInstance
     * and getGreen fills minimalInstance.
     */
    private static Theme defaultInstance;
    private static Theme classicInstance;
    private static Theme darkInstance;
    private static Theme blueInstance;
    private static Theme greenInstance;
    private static Theme minimalInstance;
    /**
     * Each theme stores one of these keys as its name, and fromKey compares the incoming key
     * against the same constants.
     */
    public static final String KEY_DEFAULT = Strings.lookup("", "");
    public static final String KEY_BLUE = Strings.lookup("", "");
    public static final String KEY_DARK = Strings.lookup("", "");
    public static final String KEY_MINIMAL = Strings.lookup("", "");
    public static final String KEY_GREEN = Strings.lookup("", "");
    public static final String KEY_CLASSIC = Strings.lookup("", "");
    /**
     * These fields are public and mutable, and the instances are shared, so writing to one changes
     * that theme for every caller that holds it.
     */
    public String name;
    public int primary;
    public int iconRes;
    public int secondary;
    public int background;
    public int text;
    public int accent;

    public static Theme getDefault() {

        // The theme is built only on the first call, and later calls skip this block and return
        // the cached object.
        if (defaultInstance == null) {

            defaultInstance = new Theme();

            defaultInstance.name = KEY_DEFAULT;
            defaultInstance.background = AppUtils.toOpaqueColor(16777215);
            defaultInstance.primary = AppUtils.toOpaqueColor(16777215);
            defaultInstance.accent = AppUtils.toOpaqueColor(9076987);
            defaultInstance.secondary = AppUtils.toOpaqueColor(16054270);
            defaultInstance.text = AppUtils.toOpaqueColor(9411514);

            defaultInstance.iconRes = R.drawable.ic_done_3;
        }

        return defaultInstance;
    }

    public static Theme getDark() {

        // This getter caches into blueInstance under the name KEY_MINIMAL, the key fromKey maps to
        // getDark. primary and text copy UiColors.primaryColor only when the instance is first
        // built, so later changes to that value do not reach it.
        if (blueInstance == null) {

            blueInstance = new Theme();

            blueInstance.name = KEY_MINIMAL;
            blueInstance.background = AppUtils.
                    toOpaqueColor(15595764);
            blueInstance.primary = AppUtils.
                    toOpaqueColor(UiColors.
                            primaryColor);
            blueInstance.accent = AppUtils.toOpaqueColor(6088593);
            blueInstance.secondary = AppUtils.
                    toOpaqueColor(13171666);
            blueInstance.text = AppUtils.
                    toOpaqueColor(UiColors.
                            primaryColor);

            blueInstance.iconRes = R.drawable.ic_done_1;
        }

        return blueInstance;
    }

    public static Theme fromKey(final java.lang.String key) {

        // fromKey starts from the default and lets each matching check replace it. The checks are
        // separate ifs rather than an else-if chain, so if the key equals several constants, the
        // last matching check decides. A null or unmatched key keeps the default.
        Theme theme = getDefault();
        
        // Each getter stores as its name the key that selects it here, so passing a theme's name
        // back to fromKey returns that same instance, as long as the keys are distinct.
        if (KEY_BLUE.equals(key)) {
            theme = getClassic();
        }

        if (KEY_DARK.equals(key)) {
            theme = getBlue();
        }

        if (KEY_MINIMAL.equals(key)) {
            theme = getDark();
        }

        if (KEY_GREEN.equals(key)) {
            theme = getGreen();
        }

        if (KEY_CLASSIC.equals(key)) {
            theme = getMinimal();
        }

        if (theme == null) {
            AppUtils.logDebug(Strings.lookup("", ""));
            theme = getDefault();
        }

        return theme;
    }

    public static Theme getBlue() {

        // This getter caches into greenInstance under the name KEY_DARK, matching the fromKey
        // branch that calls getBlue.
        if (greenInstance == null) {

            greenInstance = new Theme();

            greenInstance.name = KEY_DARK;
            greenInstance.background = AppUtils.
                    toOpaqueColor(16774893);
            greenInstance.primary = AppUtils.
                    toOpaqueColor(16742716);
            greenInstance.accent = AppUtils.
                    toOpaqueColor(16634214);
            greenInstance.secondary = AppUtils.
                    toOpaqueColor(16704665);
            greenInstance.text = AppUtils.
                    toOpaqueColor(16359170);

            greenInstance.iconRes = R.drawable.ic_done_2;
        }

        return greenInstance;
    }

    public static Theme getMinimal() {

        // Only the name is set, so the colour fields and iconRes keep Java's default value of 0.
        if (darkInstance == null) {

            darkInstance = new Theme();
            darkInstance.name = KEY_CLASSIC;
        }

        return darkInstance;
    }

    public static Theme getClassic() {

        // This getter caches into classicInstance under the name KEY_BLUE. Its accent and iconRes
        // match getDefault, while its other colours differ.
        if (classicInstance == null) {

            classicInstance = new Theme();

            classicInstance.name = KEY_BLUE;
            classicInstance.background = AppUtils.
                    toOpaqueColor(16184831);
            classicInstance.primary = AppUtils.
                    toOpaqueColor(8287231);
            classicInstance.accent = AppUtils.toOpaqueColor(9076987);
            classicInstance.secondary = AppUtils.
                    toOpaqueColor(15131647);
            classicInstance.text = AppUtils.
                    toOpaqueColor(8287231);

            classicInstance.iconRes = R.drawable.ic_done_3;
        }

        return classicInstance;
    }

    public static Theme getGreen() {

        if (minimalInstance == null) {

            minimalInstance = new Theme();

            minimalInstance.name = KEY_DEFAULT;
            // The colour values and icon are the same as getDefault's, but this is a separate
            // cached object, so editing one does not change the other.
            minimalInstance.background = AppUtils.
                    toOpaqueColor(16777215);
            minimalInstance.primary = AppUtils.
                    toOpaqueColor(16777215);
            minimalInstance.accent = AppUtils.toOpaqueColor(9076987);
            minimalInstance.secondary = AppUtils.
                    toOpaqueColor(16054270);
            minimalInstance.text = AppUtils.
                    toOpaqueColor(9411514);

            minimalInstance.iconRes = R.drawable.ic_done_3;
            // This assignment overwrites the KEY_DEFAULT set above, so the stored name ends as
            // KEY_GREEN.
            minimalInstance.name = KEY_GREEN;
        }

        return minimalInstance;
    }
}
