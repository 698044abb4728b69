/*
 * Routes string decoding through one XorDecoder shared by all callers.
 */
package app.webbridge2;

import codec.XorDecoder;

public final class StringCodec {
    private static final XorDecoder decoder = new XorDecoder();

    public static String decode(byte[] cipher, byte[] key) {
        return decoder.decode(cipher, key);
    }
}
