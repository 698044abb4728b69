/*
 * Decodes four bytes from start as a big-endian int, returning 0 when the array is null or too
 * short.
 */
package app.parser;

public class ByteUtils {

  public static int readInt(byte[] data, int start) {
    if (data == null || data.length < start + 4) {
      return 0;
    }
    return (data[start + 0] & 0xff) << 24 | (data[start + 1] & 0xff) << 16 | (data[start + 2] & 0xff) << 8 | data[start + 3] & 0xff;
  }
}
