package app.codec;

import java.nio.charset.StandardCharsets;

/**
 * The app's hidden-string helper for byte arrays. Every call hands back the bytes
 * it was given as they stand, read as UTF-8; the key is not used and nothing is decoded.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }

    public static String key(byte[] data, byte[] key) {
        return decode(data, key);
    }
}
