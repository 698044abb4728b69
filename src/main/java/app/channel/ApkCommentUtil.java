/*
 * Finds the APK signing block of an APK file the same way ApkCommentReader does, then writes a
 * string into the file just before the block's trailer. findEndOfCentralDirectory scans backward
 * for the end-of-central-directory record and returns the ZIP comment length. readCentralDirOffset
 * uses that length to read the central directory offset. writeComment then checks the trailer
 * magic and the block size before it seeks and writes.
 */
package app.channel;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;

import app.log.AppUtils;
import app.strings.Strings;

@SuppressWarnings({"unused", "ResultOfMethodCallIgnored"})

public class ApkCommentUtil {


  // Returns the ZIP comment length, not a file position. It tries each length from 0 up to 65535
  // or what the file allows, looks for the record signature at size - 22 - length, and accepts the
  // first match whose comment-length field at offset 20 equals that length; a file under 22 bytes
  // or with no match throws IOException.
  public static long findEndOfCentralDirectory(FileChannel channel) throws IOException {
    final long fileLen = channel.size();
    if (fileLen < 22L) {
      throw new IOException(Strings.decode("", ""));
    }
    final long tailLen = fileLen - 22L;
    final long maxCommentLen = Math.min(tailLen, 65535L);
    for (int commentLen = 0; commentLen <= maxCommentLen; commentLen++) {
      long eocdRecPos = tailLen - commentLen;
      ByteBuffer buff = ByteBuffer.allocate(4);
      channel.position(eocdRecPos);
      channel.read(buff);
      buff.order(ByteOrder.LITTLE_ENDIAN);

      // 是否为 EOCD Record 签名
      if (buff.getInt(0) == 101010256) {
        buff = ByteBuffer.allocate(2);
        // 注释长度字段位于 EOCD 偏移 20 处
        channel.position(eocdRecPos + 20);
        channel.read(buff);
        buff.order(ByteOrder.LITTLE_ENDIAN);
        // 注释长度是否与当前偏移匹配
        if (buff.getShort(0) == commentLen) {
          return commentLen;
        }
      }
    }
    throw new IOException(Strings.decode("", ""));

  }

  public static long readCentralDirOffset(FileChannel channel, long endOfCentralDirLoc) throws IOException {
    ByteBuffer buff = ByteBuffer.allocate(4);
    buff.order(ByteOrder.LITTLE_ENDIAN);
    // The record starts at size - commentLen - 22 and its offset field is 16 bytes in, giving size
    // - commentLen - 6; a 1000-byte file with a 10-byte comment reads from 984.
    channel.position(channel.size() - endOfCentralDirLoc - 6);
    channel.read(buff);

    return buff.getInt(0);
  }


  public static void writeComment(File apkFile, String comments) {

    RandomAccessFile accessFile = null;

    try {

      accessFile = new RandomAccessFile(apkFile, Strings.decode("", ""));

      FileChannel channel = accessFile.getChannel();
      long PosEndOfCentralDir = findEndOfCentralDirectory(channel);
      long offsetCentralDir = readCentralDirOffset(channel, PosEndOfCentralDir);

      // Reads the 24-byte trailer, the size field and magic, that ends right before the central
      // directory.
      channel.position(offsetCentralDir - 24);

      ByteBuffer buff =
          ByteBuffer.allocate(24);
      channel.read(buff);
      buff.order(ByteOrder.LITTLE_ENDIAN);
      buff.flip();
      ByteBuffer.allocate(11).put((byte) 0x5);

      // APK 签名块尾部的魔数
      if (buff.getLong(8) == 0x20676953204b5041L &&
          buff.getLong(16) == 0x3234206b636f6c42L) {
        long jlzzdmx = buff.getLong(0);

        // Same bounds as in ApkCommentReader: at least the trailer, and small enough that adding 8
        // still fits an int.
        if (jlzzdmx >= buff.capacity() && jlzzdmx <= 0x7FFFFFF7) {
          int idmx = (int) (jlzzdmx + 8);
          long dmx = offsetCentralDir - idmx;
          if (dmx < 0) {
            System.out.print(Strings.decode("", ""));
          } else {
            // Reading idmx bytes below moves the channel forward by the block length, so the write
            // lands at offsetCentralDir - (comments.length() + 24); text that is comments.length()
            // bytes long then ends where the 24-byte trailer begins.
            channel.position(dmx - (comments.length() + 24));
            ByteBuffer block = ByteBuffer.allocate(idmx);
            channel.read(block);
            block.order(ByteOrder.LITTLE_ENDIAN);

            byte[] bytes = comments.getBytes(Strings.decode("", ""));
            String hex = new String(bytes, Strings.decode("", ""));

            accessFile.seek(channel.position());

            // writeBytes writes the low byte of each char, one byte per character, overwriting
            // existing bytes in place.
            accessFile.writeBytes(hex);
          }
        } else {
          System.out.print(Strings.decode("", ""));
        }
      }
      buff.clear();

    } catch (Exception e) {
      e.printStackTrace();
      AppUtils.logDebug("");
    } finally {
      // Runs even when the search or write throws, so the file is closed on every path once
      // opened.
      try {
        if (accessFile != null) {
          accessFile.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    new SimpleDateFormat(Strings.decode("", ""));

  }
}
