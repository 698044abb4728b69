/*
 * Pulls a text value out of the APK signing block of an APK file, either the installed package or
 * a file given by path. readComment gets the central directory offset from the end of the file
 * with readTrailerValue, checks the 24-byte block trailer just before that offset, loads the whole
 * block and hands it to parseEntries. parseEntries uses sliceRange to cut off the block's size
 * fields and trailer, then splits the id-value pairs with takeSlice. The value under one fixed id
 * becomes a UTF-8 string through toBytes and is cut at a marker.
 */
package app.channel;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import app.log.AppUtils;
import app.strings.Strings;

@SuppressWarnings("unused")

public class ApkCommentReader {

  private static String tag = "";
  /**
   * Static, so each readComment call replaces the file handle and channel left by the previous
   * one, and all callers share them.
   */
  private static RandomAccessFile accessFile = null;


  private static FileChannel channel;

  /**
   * Reads the central directory offset, assuming the ZIP comment is empty.
   */
  public static long readTrailerValue(FileChannel channel) throws IOException {
    ByteBuffer buff = ByteBuffer.allocate(4);
    buff.order(ByteOrder.LITTLE_ENDIAN);
    // The end-of-central-directory record is 22 bytes and its central directory offset field is at
    // bytes 16 to 19, so with no comment the field starts at size - 6; for a 1000-byte file that
    // is position 994.
    channel.position(channel.size() - 6);

    channel.read(buff);
    return buff.getInt(0);
  }

  public static String readDefaultComment(Context context) {

    return readComment(context, "");
  }

  /**
   * Reads a value from the APK signing block.
   *
   * @param context    The context defined in the Android SDK.
   * @param configName Path of the APK file; the installed package is used when empty.
   * @return the read content, null if the value is missing, or an empty string on failure.
   */
  @SuppressWarnings("SpellCheckingInspection")
  public static String readComment(Context context, String configName) {

    if (context == null) {
      AppUtils.logMessage(tag,
          Strings.decode("", ""));
      return "";
    }
    String apkFilePath = context.getApplicationContext().getPackageResourcePath();
    if (TextUtils.isEmpty(apkFilePath)) {
      AppUtils.logMessage(tag,
          Strings.decode("", ""));
      return "";
    }

    AppUtils.logDebug(Strings.decode("", "")
        + apkFilePath);

    try {
      // An empty configName reads the installed package; otherwise configName is opened as a path,
      // but the package path checks above must still pass.
      if (TextUtils.isEmpty(configName)) {
        accessFile = new RandomAccessFile(new File(apkFilePath), Strings.decode("", ""));
      } else {
        accessFile = new RandomAccessFile(new File(configName), Strings.decode("", ""));
      }

      channel = accessFile.getChannel();
      long endBlockSize = readTrailerValue(channel);
      int EOF_HASH_SIZE = 24;
      // The block ends with an 8-byte size field and 16 magic bytes, so those 24 bytes sit right
      // before the central directory; with the central directory at 5000 they start at 4976.
      long offsetEndBlockStart = endBlockSize - EOF_HASH_SIZE;
      if (offsetEndBlockStart < 0) {
        return "";
      }

      channel.position(offsetEndBlockStart);

      ByteBuffer buff = ByteBuffer.allocate(EOF_HASH_SIZE);
      channel.read(buff);
      buff.order(ByteOrder.LITTLE_ENDIAN);
      buff.flip();
      ByteBuffer.allocate(11).put((byte) 0x5);

      // APK 签名块尾部的魔数
      if (buff.getLong(8) != 0x20676953204b5041L ||
          buff.getLong(16) != 0x3234206b636f6c42L) {
        return "";
      }

      long offsetBlockTotalSize = buff.getLong(0);

      // The size field counts everything after itself, so it must cover at least the 24-byte
      // trailer, and 0x7FFFFFF7 is the largest value for which adding the 8-byte leading field
      // still fits an int (0x7FFFFFF7 + 8 = Integer.MAX_VALUE).
      if (offsetBlockTotalSize < buff.capacity() || offsetBlockTotalSize > 0x7FFFFFF7) {
        AppUtils.logDebug(
            Strings.decode("", ""));
        return "";
      }

      // Total block length including the leading size field; with a size of 100 and the central
      // directory at 5000, the block starts at 5000 - 108 = 4892.
      int blockTotalSize = (int) (offsetBlockTotalSize + 8);
      long offsetValuePairStart = endBlockSize - blockTotalSize;
      if (offsetValuePairStart < 0) {
        AppUtils.logDebug(Strings.decode("", ""));

        return "";
      }
      channel.position(offsetValuePairStart);

      buff = ByteBuffer.allocate(blockTotalSize);
      channel.read(buff);
      buff.order(ByteOrder.LITTLE_ENDIAN);

      // A null map means some entry could not be sliced, and it is passed on as null rather than
      // as an empty string.
      final Map<Integer, ByteBuffer> pairs = parseEntries(buff);
      if (pairs == null) {
        return null;
      }

      // A missing id yields null, which toBytes turns into an empty byte array and so an empty
      // string.
      ByteBuffer byteBuffer = pairs.get(0x42726577);

      String s = new String(toBytes(byteBuffer), StandardCharsets.UTF_8);
      if (!s.contains(Strings.decode("", ""))) {
        return null;
      }
      // Keeps the text from the first occurrence of the marker onward and drops anything before
      // it.
      String str = s.substring(s.indexOf(Strings.decode("", "")));
      AppUtils.logDebug(
          Strings.decode("", "")
              + s);

      return str;
    } catch (Exception e) {
      e.printStackTrace();
      AppUtils.logDebug(
          Strings.decode("", "")
              + e.toString());
    }

    return "";

  }

  /**
   * Splits the block's pair area into a map from 4-byte id to a view of its value, in file order;
   * a repeated id keeps only its last value. Each pair is an 8-byte little-endian length that
   * counts the id, followed by the id and the value. Returns null as soon as one value cannot be
   * sliced, which includes any entry whose length is 4 or less.
   */
  public static Map<Integer, ByteBuffer> parseEntries(ByteBuffer block) {

    int VERITY_PADDING_NEED_SIZE = 8;
    int TAILER_BLOCK_SIZE = 24;

    // Drops the leading 8-byte size field and the 24-byte trailer so only the pairs remain; for a
    // 108-byte block that leaves bytes 8 to 83.
    final ByteBuffer pairs = sliceRange(block, VERITY_PADDING_NEED_SIZE,
        block.capacity() - TAILER_BLOCK_SIZE);

    final Map<Integer, ByteBuffer> results = new LinkedHashMap<>();

    int entryNumber = 0;

    while (pairs.hasRemaining()) {
      entryNumber = entryNumber + 1;
      // These checks only log, and parsing goes on either way.
      if (pairs.remaining() < VERITY_PADDING_NEED_SIZE) {
        AppUtils.logDebug(
            Strings.decode("", "")
                + entryNumber);
      }

      long entrySize;
      entrySize = pairs.getLong();

      if (entrySize < 4 || entrySize > 2147483647) {
        AppUtils.logDebug(
            Strings.decode("", "")
                + entryNumber
                + Strings.decode("", "")
                + entrySize);
      }

      // Computed before the id is read, so the next entry starts entrySize bytes after the length
      // field whatever takeSlice consumes.
      int nextEntryPos = pairs.position() + (int) entrySize;

      if ((int) entrySize > pairs.remaining()) {
        AppUtils.logDebug(
            Strings.decode("", "")
                + entryNumber
                + Strings.decode("", "")
                + (int) entrySize
                + Strings.decode("", "")
                + pairs.remaining());

      }

      int id = pairs.getInt();

      // The length includes the 4-byte id, so a length of 12 leaves an 8-byte value.
      int valueSize = (int) entrySize - 4;

      final ByteBuffer value = takeSlice(pairs, valueSize);
      if (value == null) {
        return null;
      }

      results.put(id, value);

      pairs.position(nextEntryPos);
    }

    return results;
  }

  /**
   * Returns a view of the next size bytes of source and moves its position past them, or null if
   * size is not positive or would run past the limit. The limit is narrowed only for slice() and
   * restored in finally, so the caller's buffer keeps its limit; the view shares content and byte
   * order with source.
   */
  private static ByteBuffer takeSlice(ByteBuffer source, int size) {

    final int originalLimit = source.limit();
    final int originalPosition = source.position();

    if (size <= 0) {
      return null;
    }

    final int endPosition = originalPosition + size;
    // The first test catches int overflow of position + size.
    if ((endPosition < originalPosition) || (endPosition > originalLimit)) {
      AppUtils.logDebug(
          Strings.decode("", ""));
      return null;
    }
    source.limit(endPosition);
    try {
      ByteBuffer result = source.slice();
      result.order(source.order());
      source.position(endPosition);
      return result;
    } catch (Throwable e) {
      return null;
    } finally {
      source.limit(originalLimit);
    }
  }

  /**
   * Returns a view of bytes start to end, end exclusive, by absolute index regardless of the
   * current position and limit; throws IllegalArgumentException for a negative start, an end
   * before start or an end past capacity.
   */
  private static ByteBuffer sliceRange(ByteBuffer source, int start, int end) {
    if (start < 0) {
      throw new IllegalArgumentException(
          Strings.decode("", "")
              + start);
    }
    if (end < start) {
      throw new IllegalArgumentException(
          Strings.decode("", "")
              + end
              + Strings.decode("", "")
              + start);
    }
    final int capacity = source.capacity();
    if (end > source.capacity()) {
      throw new IllegalArgumentException(
          Strings.decode("", "")
              + end
              + Strings.decode("", "")
              + capacity);
    }
    final int originalLimit = source.limit();
    final int originalPosition = source.position();
    try {
      // Setting position to 0 first keeps position within the new limit, so position(start) is
      // then applied against the intended limit.
      source.position(0);
      source.limit(end);
      source.position(start);
      final ByteBuffer result = source.slice();
      result.order(source.order());
      return result;
    } finally {
      // Position goes to 0 before the limit is restored, so the old position is set back against
      // the old limit and not a smaller one.
      source.position(0);
      source.limit(originalLimit);
      source.position(originalPosition);
    }
  }

  /**
   * Copies the bytes between position and limit, taking the backing array offset into account.
   */
  private static byte[] toBytes(ByteBuffer buf) {
    if (buf == null) {
      return new byte[0];
    }
    // array() needs a heap buffer; the slices made above share the backing array, so arrayOffset
    // maps position and limit onto it.
    byte[] array = buf.array();
    int offset = buf.arrayOffset();
    return Arrays.copyOfRange(array, offset + buf.position(), offset + buf.limit());
  }
}
