/*
 * Reads a binary file on a background thread and passes its header, then each record, to a
 * Listener. load() claims the loader under the write lock, sets the state to running and starts a
 * worker that runs readFile(). readFile() fills a 4096-byte buffer, hands the first chunk to
 * parseHeader() and the rest to parseRecords(), then moves any unparsed tail to the buffer start.
 * Both loops check the shared state through getState(), so reset() from another thread stops them
 * at their next check.
 */
package app.parser;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.strings.Strings;

/**
 * 记录加载器。
 */
public class RecordLoader {

  /**
   * Lifecycle values: load() sets RUNNING, reset() turns RUNNING into STOPPED, and reading goes on
   * only while RUNNING.
   */
  public static int STATE_IDLE = 0;

  public static int STATE_RUNNING = 1;

  public static int STATE_STOPPED = 2;

  /**
   * Codes passed to Listener.onError; CODE_SUCCESS also travels through onError when reading ends.
   */
  public static int CODE_SUCCESS = 0;

  public static int CODE_NOT_FOUND = 1;

  public static int CODE_INVALID_ARGUMENT = 2;

  public static int CODE_EXCEPTION = 3;

  /**
   * 文件路径。
   */
  private String filePath;

  /**
   * 状态。
   */
  private int state = STATE_IDLE;

  /**
   * 监听器。
   */
  private Listener listener;

  /**
   * 锁。
   */
  private ReadWriteLock lock = new ReentrantReadWriteLock();

  /**
   * 工作线程。
   */
  private Thread worker;

  /**
   * 读取文件。
   */
  private void readFile() {
    if (TextUtils.isEmpty(filePath)) {
      notifyError(CODE_NOT_FOUND, Strings.get("", "") + filePath);
      return;
    }
    File file = new File(filePath);
    if (!file.exists()) {
      notifyError(CODE_NOT_FOUND, Strings.get("", "") + filePath);
      return;
    }
    try {
      int bufferSize = 4096;
      FileInputStream fileInputStream;
      BufferedInputStream bufferedInputStream;
      fileInputStream = new FileInputStream(file);
      bufferedInputStream = new BufferedInputStream(fileInputStream);
      // 第一块数据先解析头
      boolean isum = true;
      byte[] buffer = new byte[bufferSize];
      int writeIndex = 0, readCount = 0;
      while (this.getState() == STATE_RUNNING) {
        // Appends after the leftover bytes and reads at most the space left in the buffer; -1 at
        // end of stream ends the loop.
        readCount = bufferedInputStream.read(buffer, writeIndex, bufferSize - writeIndex);
        if (readCount < 0) {
          break;
        }
        int readIndex = 0;
        writeIndex = writeIndex + readCount;
        if (isum) {
          isum = false;
          int result;
          // The first chunk goes to parseHeader with the count of valid bytes; it consumes 52
          // bytes, or returns -1 to stop reading.
          result = this.parseHeader(buffer, writeIndex - readIndex + readIndex, readIndex);
          if (result < 0) {
            break;
          }
          readIndex += result;
        }
        if (writeIndex > readIndex) {
          int result;
          result = this.parseRecords(buffer, writeIndex - readIndex, readIndex);
          if (result < 0) {
            break;
          }
          readIndex += result;
        }
        // 未解析完的剩余字节移到缓冲区开头
        if (readIndex < writeIndex) {
          // Example: 4096 valid bytes with 4000 consumed leaves 96, which are copied to index 0,
          // so the next read fills from 96.
          writeIndex = writeIndex - readIndex;
          System.arraycopy(buffer, readIndex, buffer, 0, writeIndex);
        } else {
          writeIndex = 0;
        }
      }
      // Sent once the loop ends, whether by end of stream, by a stop, or by a negative parse
      // result.
      notifyError(CODE_SUCCESS, Strings.get("", ""));
      bufferedInputStream.close();
      fileInputStream.close();
    } catch (Exception e) {
      e.printStackTrace();
      notifyError(CODE_EXCEPTION, Strings.get("", "") + e.getMessage() + Strings.get("", "") + filePath);
    } finally {
      // reset() marks the loader STOPPED and drops the listener and path, so a later load() is
      // accepted.
      this.reset();
    }
  }

  /**
   * 解析头。
   */
  private int parseHeader(byte[] buffer, int writeIndex, int startIndex) throws IOException {
    // Needs 52 valid bytes. The layout is a 4-byte big-endian size, a 4-byte key, a 4-byte
    // location key and an 8-byte string; the remaining 32 bytes are skipped through the returned
    // count.
    if (buffer.length < 52 || writeIndex < 52) {
      notifyError(CODE_EXCEPTION, Strings.get("", ""));
      return -1;
    }
    int readIndex = startIndex;
    int headerSize;
    String headerKey;
    String locKey;
    String stringBase;
    // size
    headerSize = ByteUtils.readInt(buffer, readIndex + 0);
    readIndex += 4;
    // header key
    headerKey = "";
    // Stops at the first zero byte; each byte is cast to char on its own, so no multi-byte
    // decoding happens.
    for (int n = 0; n < 4; n ++) {
      if (buffer[readIndex + n] == '\0') {
        break;
      }
      headerKey += (char) buffer[readIndex + n];
    }
    readIndex += 4;
    // location key
    locKey = "";
    for (int n = 0; n < 4; n ++) {
      if (buffer[readIndex + n] == '\0') {
        break;
      }
      locKey += (char) buffer[readIndex + n];
    }
    readIndex += 4;
    // string base
    stringBase = "";
    for (int n = 0; n < 8; n ++) {
      if (buffer[readIndex + n] == '\0') {
        break;
      }
      stringBase += (char) buffer[readIndex + n];
    }
    notifyResult(headerSize, headerKey, locKey, stringBase);
    return 52;
  }

  /**
   * 解析记录。
   */
  private int parseRecords(byte[] buffer, int writeIndex, int startIndex) throws IOException {
    if (writeIndex < 12) {
      notifyError(CODE_EXCEPTION, Strings.get("", "") + filePath);
      return -1;
    }
    int recordSize;
    int tsmp;
    int paco;
    String desc;
    int readIndex;
    int count = 0;
    while (this.getState() == STATE_RUNNING && writeIndex - count >= 4) {
      readIndex = startIndex + count;
      // size
      recordSize = ByteUtils.readInt(buffer, readIndex + 0);
      // A length under 12, or larger than the whole buffer, could never be parsed, so reading
      // stops with an error.
      if (recordSize < 12 || recordSize > buffer.length) {
        notifyError(CODE_EXCEPTION, Strings.get("", "") + filePath);
        return -1;
      }
      // For a partial record, stop here; readFile keeps its bytes and retries after the next read.
      if (writeIndex - count < recordSize) {
        break;
      }
      // tsmp
      tsmp = ByteUtils.readInt(buffer, readIndex + 4);
      // paco
      paco = ByteUtils.readInt(buffer, readIndex + 8);
      readIndex += 12;
      // desc
      desc = new String(buffer, readIndex, recordSize - 12, StandardCharsets.UTF_8);
      notifyStatus(tsmp, desc);
      count += recordSize;
    }
    return count;
  }

  /**
   * 获取状态。
   */
  private int getState() {
    lock.readLock().lock();
    int n = state;
    lock.readLock().unlock();
    return n;
  }

  /**
   * 开始加载。
   */
  private void startLoad() {
    // Each load gets a new thread, so every listener callback for that load runs on this worker.
    worker = new Thread(new Runnable() {
      @Override
      public void run() {
        readFile();
      }
    });
    worker.setName(Strings.get("", ""));
    worker.start();
  }

  /**
   * 加载文件。
   */
  public void load(String filePath, Listener listener) {
    lock.writeLock().lock();
    // Holding the write lock makes the running check and the state change one step; a load during
    // a run is reported to the current listener.
    if (this.state == STATE_RUNNING) {
      lock.writeLock().unlock();
      notifyError(CODE_INVALID_ARGUMENT, Strings.get("", ""));
      return;
    }
    this.listener = listener;
    this.filePath = filePath;
    this.state = STATE_RUNNING;
    lock.writeLock().unlock();
    startLoad();
  }

  /**
   * 重置。
   */
  public void reset() {
    lock.writeLock().lock();
    // Only a running load is stopped; otherwise nothing changes.
    if (state != STATE_RUNNING) {
      lock.writeLock().unlock();
      return;
    }
    state = STATE_STOPPED;
    filePath = null;
    worker = null;
    listener = null;
    lock.writeLock().unlock();
  }

  /**
   * 发送状态。
   */
  private void notifyStatus(int tsmp, String desc) {
    // Reads the field once into a local, so a reset() that clears it after the null check cannot
    // cause a null dereference.
    Listener listener = this.listener;
    if (listener != null) {
      listener.onStatus(filePath, tsmp, desc);
    }
  }

  /**
   * 发送结果码。
   */
  private void notifyError(int code, String detail) {
    Listener listener = this.listener;
    if (listener != null) {
      listener.onError(filePath, code, detail);
    }
  }

  /**
   * 发送消息。
   */
  private void notifyResult(int size, String headerKey, String locKey, String stringBase) {
    Listener listener = this.listener;
    if (listener != null) {
      listener.onResult(filePath, size, headerKey, locKey, stringBase);
    }
  }

  /**
   * 监听器。
   */
  public interface Listener {

    void onStatus(String file, int tsmp, String desc);

    void onError(String file, int code, String detail);

    void onResult(String file, int size, String headerKey, String locKey, String stringBase);
  }
}
