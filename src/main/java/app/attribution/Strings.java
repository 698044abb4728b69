/*
 * Turns a key and encoded bytes into a string via one shared XorDecoder.
 */
package app.attribution;

import codec.XorDecoder;

public final class Strings {

    private static final XorDecoder decoder = new XorDecoder();
    public static String decode(byte[] key, byte[] encoded) {
        return decoder.decode(key, encoded);
    }
}
