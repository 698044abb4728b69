package audio.ac3;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.Ac3Util;

import output.TrackOutput;

import util.BitReader;
import util.Jobs;
import util.Preconditions;
import util.Util;

public final class Ac3Reader implements ActionText {
  private static final int HEADER_SIZE = 128;

  private static final int STATE_FINDING_SYNC = 0;
  private static final int STATE_READING_HEADER = 1;
  private static final int STATE_READING_SAMPLE = 2;

  private final @Nullable String language;
  private final Jobs headerBits;
  private final BitReader headerBytes;

  private int state;
  private int frameBytesRead;
  private boolean foundSyncWord;

  private long frameDurationUs;
  private @Nullable Format format;
  private int frameSize;

  private String trackId;
  private TrackOutput trackOutput;
  private long timeUs;

  /** Creates a new parser for Ac3 elementary streams. */
  public Ac3Reader() {
    this(/* language= */ null);
  }

  /**
   * Creates a new parser for Ac3 elementary streams.
   *
   * @param language Track language.
   */
  public Ac3Reader(@Nullable String language) {
    headerBits = new Jobs(new byte[HEADER_SIZE]);
    headerBytes = new BitReader(headerBits.data);
    state = STATE_FINDING_SYNC;
    timeUs = -9223372036854775807L;
    this.language = language;
  }

  @Override
  public void seek() {
    state = STATE_FINDING_SYNC;
    frameBytesRead = 0;
    foundSyncWord = false;
    timeUs = -9223372036854775807L;
  }

  @Override
  public void createTracks(
      output.ActionText extractorOutput, PayloadReader.IdGenerator idGenerator) {
    idGenerator.generateNewId();
    trackId = idGenerator.getFormatId();
    trackOutput = extractorOutput.track(idGenerator.getTrackId(), 1);
  }

  @Override
  public void packetFinished() {
    // Do nothing.
  }

  @Override
  public void consume(BitReader data) {
    Preconditions.checkNotNull(trackOutput); // Asserts that createTracks has been called.
    while (data.bytesLeft() > 0) {
      switch (state) {
        case STATE_FINDING_SYNC:
          if (findSyncWord(data)) {
            headerBytes.getData()[0] = 0x0B;
            headerBytes.getData()[1] = 0x77;
            frameBytesRead = 2;
            state = STATE_READING_HEADER;
          }
          break;
        case STATE_READING_HEADER:
          if (readToLimit(data, headerBytes.getData(), HEADER_SIZE)) {
            parseHeader();
            headerBytes.setPosition(0);
            trackOutput.sampleData(headerBytes, HEADER_SIZE);
            state = STATE_READING_SAMPLE;
          }
          break;
        case STATE_READING_SAMPLE:
          int bytesToRead = Math.min(data.bytesLeft(), frameSize - frameBytesRead);
          trackOutput.sampleData(data, bytesToRead);
          frameBytesRead += bytesToRead;
          if (frameBytesRead == frameSize) {
            if (timeUs != -9223372036854775807L) {
              trackOutput.sampleMetadata(
                  timeUs, 1, frameSize, 0, null);
              timeUs += frameDurationUs;
            }
            state = STATE_FINDING_SYNC;
          }
          break;
      }
    }
  }

  @Override
  public void setTimestamp(long timestamp, int flags) {
    if (timestamp != -9223372036854775807L) {
      timeUs = timestamp;
    }
  }

  /**
   * Reads from {@code source} into {@code target} at the current frame position until
   * {@code limit} bytes have been read in total.
   *
   * @return True if the target is now full. False if {@code source} does not currently contain
   *     enough bytes to fill the target.
   */
  private boolean readToLimit(BitReader source, byte[] target, int limit) {
    int bytesToRead = Math.min(source.bytesLeft(), limit - frameBytesRead);
    source.readBytes(target, frameBytesRead, bytesToRead);
    frameBytesRead += bytesToRead;
    return frameBytesRead == limit;
  }

  /**
   * Parses the sample header.
   */
  private void parseHeader() {
    headerBits.setPosition(0);
    Ac3Util.SyncFrameInfo syncInfo =
        Ac3Util.ʼʽ(headerBits);
    if (format == null
        || syncInfo.ʽ != format.ʼʽʾʿ
        || syncInfo.ʻʼ != format.ʻʼʽʾʿ
        || !Util.areEqual(syncInfo.ʻ, format.ʻʿ)) {
      Format.Builder formatBuilder =
          new Format.Builder()
              .ʻʼʽʾˈ(trackId)
              .ʻʼʾʿˈ(syncInfo.ʻ)
              .ʽˈ(syncInfo.ʽ)
              .ʽʾʿˈ(syncInfo.ʻʼ)
              .ʼʿˈ(language)
              .ʼʽʿˈ(syncInfo.ʻʼʽ);
      if ("audio/ac3".equals(syncInfo.ʻ)) {
        formatBuilder.ʻʼˈ(syncInfo.ʻʼʽ);
      }
      format = formatBuilder.ʻˈ();
      trackOutput.format(format);
    }
    frameSize = syncInfo.ʻʽ;
    frameDurationUs = (1000000L * syncInfo.ʼʽ) / format.ʻʼʽʾʿ;
  }

  /**
   * Finds the next sync word in {@code pesBuffer}. If found, the state of {@code pesBuffer} is
   * modified so that its position points to the byte following the sync word. Otherwise the
   * position of {@code pesBuffer} is set to its limit and false is returned.
   *
   * @return True if a sync word position was found, or false otherwise.
   */
  private boolean findSyncWord(BitReader pesBuffer) {
    while (true) {
      if (pesBuffer.bytesLeft() <= 0) {
        return false;
      }
      if (!foundSyncWord) {
        foundSyncWord = pesBuffer.readUnsignedByte() == 0x0B;
      } else {
        int secondByte = pesBuffer.readUnsignedByte();
        if (secondByte == 0x77) {
          foundSyncWord = false;
          return true;
        }
        foundSyncWord = secondByte == 0x0B;
      }
    }
  }
}
