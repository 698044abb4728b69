package app.image;

/**
 * Text tests of the web view's URL handling. An empty prefix or suffix matches nothing.
 */
public class HexUtils {

    public static boolean startsWithPrefix(String text, String prefix) {
        return text != null && prefix != null && !prefix.isEmpty() && text.startsWith(prefix);
    }

    public static boolean endsWithIgnoreCase(String text, String suffix) {
        if (text == null || suffix == null || suffix.isEmpty() || text.length() < suffix.length()) {
            return false;
        }
        return text.regionMatches(true, text.length() - suffix.length(), suffix, 0, suffix.length());
    }
}
