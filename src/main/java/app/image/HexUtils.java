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

    // The bytes that a hex text stands for; the separator between byte pairs, if any, is skipped
    public static byte[] parseHexString(String hex, String separator) {
        String digits = separator == null || separator.isEmpty() ? hex : hex.replace(separator, "");
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String toHex(byte[] bytes) {
        return app.crypto.HashUtil.toHex(bytes);
    }
}
