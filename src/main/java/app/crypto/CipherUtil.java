package app.crypto;

/**
 * AES encryption of a request payload under the provider's default mode.
 */
public final class CipherUtil {

    private CipherUtil() {
    }

    public static byte[] encryptDefault(byte[] key, byte[] data) throws Exception {
        return AesCipher.encrypt(key, data, "AES");
    }
}
