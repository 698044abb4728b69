package audio.ac3;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.Ac3Util;

import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.ts.ElementaryStreamReader;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ParsableBitArray;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

public final class Ac3Reader implements ElementaryStreamReader {
  private static final int HEADER_SIZE = 128;

  private static final int STATE_FINDING_SYNC = 0;
  private static final int STATE_READING_HEADER = 1;
  private static final int STATE_READING_SAMPLE = 2;

  private final @Nullable String language;
  private final ParsableBitArray headerBits;
  private final ParsableByteArray headerBytes;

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
    headerBits = new ParsableBitArray(new byte[HEADER_SIZE]);
    headerBytes = new ParsableByteArray(headerBits.data);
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
      ExtractorOutput extractorOutput, TsPayloadReader.TrackIdGenerator idGenerator) {
    idGenerator.generateNewId();
    trackId = idGenerator.getFormatId();
    trackOutput = extractorOutput.track(idGenerator.getTrackId(), 1);
  }

  @Override
  public void packetFinished() {
    // Do nothing.
  }

  @Override
  public void consume(ParsableByteArray data) {
    Assertions.checkNotNull(trackOutput); // Asserts that createTracks has been called.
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
  public void packetStarted(long timestamp, int flags) {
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
  private boolean readToLimit(ParsableByteArray source, byte[] target, int limit) {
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
        Ac3Util.parseAc3SyncframeInfo(headerBits);
    if (format == null
        || syncInfo.channelCount != format.channelCount
        || syncInfo.sampleRate != format.sampleRate
        || !Util.areEqual(syncInfo.mimeType, format.sampleMimeType)) {
      Format.Builder formatBuilder =
          new Format.Builder()
              .setId(trackId)
              .setSampleMimeType(syncInfo.mimeType)
              .setChannelCount(syncInfo.channelCount)
              .setSampleRate(syncInfo.sampleRate)
              .setLanguage(language)
              .setPeakBitrate(bitrateOf(syncInfo));
      if ("audio/ac3".equals(syncInfo.mimeType)) {
        formatBuilder.setAverageBitrate(bitrateOf(syncInfo));
      }
      format = formatBuilder.build();
      trackOutput.format(format);
    }
    frameSize = syncInfo.frameSize;
    frameDurationUs = (1000000L * syncInfo.sampleCount) / format.sampleRate;
  }

  /**
   * The bit rate of a sync frame: its size in bits over its duration. ExoPlayer 2.14's
   * {@link Ac3Util.SyncFrameInfo} does not carry it yet.
   */
  private static int bitrateOf(Ac3Util.SyncFrameInfo syncInfo) {
    return (int) ((long) syncInfo.frameSize * 8 * syncInfo.sampleRate / syncInfo.sampleCount);
  }

  /**
   * Finds the next sync word in {@code pesBuffer}. If found, the state of {@code pesBuffer} is
   * modified so that its position points to the byte following the sync word. Otherwise the
   * position of {@code pesBuffer} is set to its limit and false is returned.
   *
   * @return True if a sync word position was found, or false otherwise.
   */
  private boolean findSyncWord(ParsableByteArray pesBuffer) {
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
