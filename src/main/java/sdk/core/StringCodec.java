/*
 * Converts a byte array and a key into a String through one static XorDecoder that every call
 * shares.
 */
package sdk.core;

import codec.XorDecoder;

public final class StringCodec {
    private static final XorDecoder codec = new XorDecoder();
    public static String decode(byte[] data, byte[] key) {
        return codec.decode(data, key);
    }
}
