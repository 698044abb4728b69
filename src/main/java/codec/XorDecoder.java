/*
 * XORs the byte array in place with the key repeated cyclically, then reads the changed bytes as
 * UTF-8 text. An empty key leaves the bytes as they are.
 */
package codec;

import java.nio.charset.StandardCharsets;

public final class XorDecoder {

    private static byte[] xorBytes(byte[] data, byte[] key) {
        int len = data.length, klen = key.length;
        if (klen == 0) return data;
        for (int i = 0, k = 0; i < len; i++, k++) {
            if (k >= klen) k = 0;
            data[i] ^= key[k];
        }
        return data;
    }

    public String decode(byte[] data, byte[] key) {
        return new String(xorBytes(data, key), StandardCharsets.UTF_8);
    }
}
