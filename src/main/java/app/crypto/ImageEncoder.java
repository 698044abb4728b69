package app.crypto;

import android.util.Base64;

/**
 * Base64 text of encrypted payloads.
 */
public final class ImageEncoder {

    private ImageEncoder() {
    }

    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
