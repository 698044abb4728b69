package app.image;

import app.crypto.HashUtil;

/**
 * Hex digests of texts (ids sent to offerwalls, cache names in logs).
 */
public final class DigestUtils {

    private DigestUtils() {
    }

    public static String hashText(String text) {
        return HashUtil.hashUtf8(text);
    }

    // "" for a null text
    public static String hashTextQuietly(String text) {
        return text == null ? "" : hashText(text);
    }
}
