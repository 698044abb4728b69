/*
 * Turns a random UUID into a 22-character URL-safe ID. The UUID's 16 bytes are packed big-endian
 * into a 17-byte buffer, and the first byte is copied into the spare last slot. The first byte's
 * high four bits are then forced to 0111, and the whole buffer is Base64url-encoded without
 * padding or line breaks.
 */
package installations.id;

import android.util.Base64;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Generates installation IDs
 */
public class FidGenerator {

    /**
     * Binary 01110000 (0x70); OR-ing it in sets the top nibble to 0111, since the sign bit is left
     * clear.
     */
    private final static byte TOP_NIBBLE_MASK = Byte.parseByte("01110000", 2);

    /**
     * Binary 00001111 (0x0F); AND-ing with it keeps only the low four bits of a byte.
     */
    private final static byte BOTTOM_NIBBLE_MASK = Byte.parseByte("00001111", 2);

    private static byte[] pack(UUID uuid, byte[] bytes) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        byteBuffer.putLong(uuid.getMostSignificantBits());
        byteBuffer.putLong(uuid.getLeastSignificantBits());

        return byteBuffer.array();
    }

    private static String base64UrlEncode(byte[] bytes) {
        String id = new String(Base64.encode(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), Charset.defaultCharset());

        // 17 bytes are 136 bits, which encode to 23 unpadded characters; keeping 22 keeps 132 bits
        // and drops the last 4 bits of the copied byte.
        return id.substring(0, 22);
    }

    @NonNull
    public String generate() {
        UUID uuid = UUID.randomUUID();
        // One byte larger than the UUID so that the original first byte survives after its top
        // nibble is overwritten.
        byte[] bytes = new byte[17];
        byte[] array = pack(uuid, bytes);
        // move byte 0 to the end
        array[array.length - 1] = array[0];
        // first 4 bits change to be 0111
        array[0] = (byte)((array[0] & BOTTOM_NIBBLE_MASK) | TOP_NIBBLE_MASK);

        return base64UrlEncode(array);
    }
}
