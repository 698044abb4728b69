package app.image;

import app.crypto.HashUtil;

/**
 * Hex digests of texts (cache names in logs).
 */
public final class DigestUtils {

    private DigestUtils() {
    }

    // "" for a null text
    public static String hashTextQuietly(String text) {
        return text == null ? "" : HashUtil.hashUtf8(text);
    }
}
