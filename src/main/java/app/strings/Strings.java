package app.strings;

/**
 * The app's hidden-string helper. Every call hands back the value it was given,
 * unchanged; the key is not used and nothing is decoded.
 */
public final class Strings {

    private Strings() {
    }

    public static String get(String value, String key) {
        return value;
    }

    public static String lookup(String value, String key) {
        return value;
    }

    public static String decode(String value, String key) {
        return value;
    }

    public static String text(String value, String key) {
        return value;
    }

    public static String getString(String value, String key) {
        return value;
    }

    public static String resolve(String value, String key) {
        return value;
    }

    public static String pick(String value, String key) {
        return value;
    }

    public static String value(String value, String key) {
        return value;
    }

    public static String join(String value, String key) {
        return value;
    }

    public static String concat(String value, String key) {
        return value;
    }
}
