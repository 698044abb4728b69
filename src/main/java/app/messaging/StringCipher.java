/*
 * Turns a cipher byte array and a key into a string through one shared XorDecoder built once at
 * class load.
 */
package app.messaging;

import codec.XorDecoder;

public final class StringCipher {

    private static final XorDecoder decoder;

    static {
        decoder = new XorDecoder();
    }

    public static String decode(byte[] cipher, byte[] key) {
        return decoder.decode(cipher, key);
    }
}
