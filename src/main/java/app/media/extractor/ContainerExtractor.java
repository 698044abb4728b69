/*
 * Extracts FLAC audio into a single track. read steps through a state machine: it reads ID3
 * metadata, peeks a fixed-size header, consumes the stream marker, reads the metadata blocks,
 * publishes a seek map and then streams frame data. Frame bytes pass through a 32768-byte scratch
 * buffer and are copied out up to the next frame header that searchForFrame finds. Each frame is
 * committed as one sample, timed by its first sample number. seek either restarts the state
 * machine or hands the target to the progressive seek map, whose pending seek readSampleData then
 * serves.
 */
package app.media.extractor;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.metadata.Metadata;

import java.io.IOException;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.FlacFrameReader;
import com.google.android.exoplayer2.extractor.FlacMetadataReader;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.FlacSeekTableSeekMap;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;
import com.google.android.exoplayer2.extractor.TrackOutput;

/**
 * Extracts audio samples from a stream that starts with a metadata header.
 */
public final class ContainerExtractor implements Extractor {

    public static final ExtractorsFactory FACTORY = () -> createExtractors();

    private static final int STREAM_BUFFER_SIZE = 32768;

    /**
     * Filled by peekHeader and later passed to getFormat when the track format is set.
     */
    private final byte[] headerBuffer = new byte[42];
    /**
     * Holds buffered stream bytes between read calls; the position marks the next unsent byte and
     * the limit marks the end of valid data. It starts empty.
     */
    private final ParsableByteArray scratch = new ParsableByteArray(new byte[STREAM_BUFFER_SIZE], 0);
    private final boolean skipId3;
    /**
     * Reused by each frame header check to receive the first sample number of a matched frame.
     */
    private final FlacFrameReader.SampleNumberHolder scratchResult;
    private FlacStreamMetadata streamInfo;
    /**
     * Set only when createSeekMap builds a progressive seek map. It stays null with a seek table
     * or an unseekable stream, and pending-seek handling is then skipped.
     */
    private ProgressiveSeekMap seekMap;
    /**
     * Current step of read: 0 ID3 metadata, 1 header peek, 2 stream marker, 3 metadata blocks, 4
     * seek map, 5 sample data.
     */
    private int state;
    @Nullable
    private Metadata metadata;
    /**
     * Value from getFrameStartMarker, passed to every frame header check.
     */
    private int frameLengthHint;

    /**
     * Set to streamInfo.minFrameSize but never below 6. It is the number of bytes skipped before
     * each search and the tail size scanned at end of input.
     */
    private int maxFrameSize;
    /**
     * Holds a sample number, not microseconds. A value of -1 means it must be read from the next
     * frame before sample data is sent.
     */
    private long currentTimeUs;

    /**
     * Counts the bytes already sent for the current frame and becomes the sample size given to
     * sampleMetadata.
     */
    private int sampleCount;
    private TrackOutput trackOutput;
    private ExtractorOutput output;

    public ContainerExtractor() {
        this(0);
    }

    /**
     * @param flags Flags that control the extractor's behavior; bit 1 disables ID3 metadata.
     */
    public ContainerExtractor(int flags) {
        // Example: flags 1 or 3 set skipId3, so readMetadata reads past ID3 without parsing it;
        // flags 0 or 2 keep parsing it.
        skipId3 = (flags & 1) != 0;
        scratchResult = new FlacFrameReader.SampleNumberHolder();
        state = 0;
    }

    private static Extractor[] createExtractors() {
        return new Extractor[]{new ContainerExtractor()};
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        FlacMetadataReader.peekId3Metadata(input, /* parseData= */ false);
        return FlacMetadataReader.checkAndPeekStreamMarker(input);
    }

    /**
     * One track is declared and the track list is closed at once, so the format set later in
     * readStreamInfo belongs to track 0.
     */
    @Override
    public void init(ExtractorOutput output) {
        this.output = output;
        trackOutput = output.track(0, 1);
        output.endTracks();
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition)
            throws IOException {
        // The order matters: readStreamInfo needs headerBuffer from step 1 and the marker consumed
        // in step 2, and readSeekTable needs streamInfo from step 3. A return of -1 from step 5
        // ends extraction.
        switch (state) {
            case 0:
                readMetadata(input);
                return 0;
            case 1:
                peekHeader(input);
                return 0;
            case 2:
                skipHeader(input);
                return 0;
            case 3:
                readStreamInfo(input);
                return 0;
            case 4:
                readSeekTable(input);
                return 0;
            case 5:
                return readSampleData(input, seekPosition);
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public void release() {
        // Do nothing
    }

    @Override
    public void seek(long position, long timeUs) {
        // Position 0 restarts parsing from the ID3 step. Other positions keep the state and only
        // pass the target to the progressive seek map if one exists.
        if (position == 0) {
            state = 0;
        } else if (seekMap != null) {
            seekMap.setSeekTargetUs(timeUs);
        }
        // A non-zero target leaves the first sample number unknown, so -1 makes readSampleData
        // read it from the next frame; target 0 starts at sample 0. Buffered bytes and the partial
        // frame are dropped because they belong to the old position.
        currentTimeUs = timeUs != 0 ? -1L : 0;
        sampleCount = 0;
        scratch.reset(0);
    }

    // Internal.

    private void readMetadata(ExtractorInput input) throws IOException {
        metadata = FlacMetadataReader.readId3Metadata(input, !skipId3);
        state = 1;
    }

    private void peekHeader(ExtractorInput input) throws IOException {
        input.peekFully(headerBuffer, 0, headerBuffer.length);
        // The reset leaves the read position unchanged, so skipHeader can still consume the stream
        // marker.
        input.resetPeekPosition();
        state = 2;
    }

    private void skipHeader(ExtractorInput input) throws IOException {
        FlacMetadataReader.readStreamMarker(input);
        state = 3;
    }

    private void readStreamInfo(
            ExtractorInput input)
            throws IOException {
        // The holder is seeded with streamInfo so that each block is parsed against the stream
        // info read from earlier blocks.
        FlacMetadataReader.FlacStreamMetadataHolder metadataReader = new FlacMetadataReader.FlacStreamMetadataHolder(streamInfo);
        boolean lastMetadata = false;
        while (!lastMetadata) {
            lastMetadata = FlacMetadataReader.readMetadataBlock(input, metadataReader);
            // Keep the stream info read so far.
            streamInfo = Util.castNonNull(metadataReader.flacStreamMetadata);
        }
        Assertions.checkNotNull(streamInfo);
        maxFrameSize = Math.max(streamInfo.minFrameSize, 6);
        Util.castNonNull(trackOutput)
                .format(streamInfo.getFormat(headerBuffer, metadata));

        state = 4;
    }

    private void readSeekTable(
            ExtractorInput input)
            throws IOException {
        // Reading the frame start marker leaves the input at the first frame, so its position
        // becomes the seek map's first frame position.
        frameLengthHint = FlacMetadataReader.getFrameStartMarker(input);
        Util.castNonNull(output)
                .seekMap(createSeekMap(input.getPosition(), input.getLength()));
        state = 5;
    }

    /**
     * Chooses the seek map. A seek table in the stream wins; otherwise an unknown length (-1) or a
     * non-positive sample count gives an unseekable map. Only the remaining case builds a
     * progressive map and stores it in seekMap.
     */
    private SeekMap createSeekMap(long position, long length) {
        Assertions.checkNotNull(streamInfo);
        FlacStreamMetadata streamInfo = this.streamInfo;
        if (streamInfo.seekTable != null) {
            return new FlacSeekTableSeekMap(streamInfo, position);
        } else if (length == -1L || streamInfo.totalSamples <= 0) {
            return new SeekMap.Unseekable(streamInfo.getDurationUs());
        } else {
            seekMap =
                    new ProgressiveSeekMap(
                            streamInfo, frameLengthHint, position, length);
            return seekMap.getSeekMap();
        }
    }

    private int readSampleData(ExtractorInput input, PositionHolder seekPosition)
            throws IOException {
        Assertions.checkNotNull(trackOutput);
        Assertions.checkNotNull(streamInfo);
        // While a progressive seek is pending, the seek map drives the input, and its result is
        // returned instead of reading samples.
        if (seekMap != null && seekMap.isSeeking()) {
            return seekMap.handlePendingSeek(input, seekPosition);
        }

        // After a seek to a non-zero time, this call only resolves the starting sample number and
        // returns.
        if (currentTimeUs == -1L) {
            currentTimeUs = FlacFrameReader.getFirstSampleNumber(input, streamInfo);
            return 0;
        }

        int bytesRead = 0;
        boolean readEndOfStream = false;
        int currentLimit = scratch.limit();
        // Only the free space after the limit is refilled; a full buffer is searched as it is. At
        // end of input with nothing buffered, the last frame is committed and -1 ends extraction.
        // Any leftover bytes are still searched with readEndOfStream set.
        if (currentLimit < STREAM_BUFFER_SIZE) {
            int bytesRead1 = input.read(scratch.getData(), currentLimit, STREAM_BUFFER_SIZE - currentLimit);
            readEndOfStream = bytesRead1 == -1;
            if (!readEndOfStream) {
                bytesRead = bytesRead1;
                scratch.setLimit(currentLimit + bytesRead);
            } else if (scratch.bytesLeft() == 0) {
                outputSample();
                return -1;
            }
        }

        int searchOffset = scratch.getPosition();
        // Example: maxFrameSize 6, sampleCount 0 and 100 bytes left skip 6 bytes, so the header of
        // the frame being sent is not matched again. Once 6 or more of its bytes are sent, nothing
        // is skipped.
        if (sampleCount < maxFrameSize) {
            // Skip the start of the current frame before searching for the next one.
            int bytesToSkip = Math.min(maxFrameSize - sampleCount, scratch.bytesLeft());
            scratch.skipBytes(bytesToSkip);
        }
        long nextFrameFirstSampleNumber = searchForFrame(scratch, readEndOfStream);

        // Copy the sample data into the output and update sample count.
        int bytesToOutput = scratch.getPosition() - searchOffset;
        // Rewinding to searchOffset lets sampleData consume exactly the bytes from the old
        // position to where the search stopped, skipped bytes included.
        scratch.setPosition(searchOffset);

        trackOutput.sampleData(scratch, bytesToOutput);
        sampleCount += bytesToOutput;

        if (nextFrameFirstSampleNumber != -1) {
            // We've reached the end of the frame.
            outputSample();
            sampleCount = 0;
            currentTimeUs = nextFrameFirstSampleNumber;
        }

        // Move the remaining bytes to the start of the buffer.
        if (scratch.bytesLeft() < 16) {
            // Example: position 32760 with limit 32768 leaves 8 bytes, which move to index 0 with
            // limit 8 and free the rest for the next input read.
            int bytesRemaining = scratch.bytesLeft();
            System.arraycopy(scratch.getData(), scratch.getPosition(), scratch.getData(), 0, bytesRemaining);
            scratch.setPosition(0);
            scratch.setLimit(bytesRemaining);
        }

        return 0;
    }

    private void outputSample() {
        // Converts the frame's first sample number to microseconds; sample 88200 at 44100 Hz gives
        // 2,000,000. The whole frame is committed as one sample of sampleCount bytes.
        long timeUs = (currentTimeUs * 1000000L) / Util.castNonNull(streamInfo).sampleRate;
        Util.castNonNull(trackOutput)
                .sampleMetadata(
                        timeUs,
                        1,
                        sampleCount,
                        0,
                        null);
    }

    /**
     * Searches for a frame in {@code scratch}.
     *
     * <p>If a frame is found then the position of {@code scratch} is set so that the frame's first
     * byte is next to be read.
     *
     * @param scratch Buffer to search for a frame in. The limit and position will be updated.
     * @param atEndOfInput Whether all of the {@code scratch} data has been filled.
     * @return The first sample number of the frame if a frame was found. -1 otherwise.
     */
    private long searchForFrame(ParsableByteArray scratch, boolean atEndOfInput) {
        Assertions.checkNotNull(streamInfo);
        // The first pass tests only positions that leave at least 16 buffered bytes. On a match
        // the position goes back to the header start, so the header is kept out of the current
        // frame's data.
        int searchPosition = scratch.getPosition();

        while (searchPosition <= scratch.limit() - 16) {
            scratch.setPosition(searchPosition);
            if (FlacFrameReader.checkAndReadFrameHeader(scratch, streamInfo, frameLengthHint, scratchResult)) {
                scratch.setPosition(searchPosition);
                return scratchResult.sampleNumber;
            }
            searchPosition++;
        }

        if (atEndOfInput) {
            // If we've run out of data, consume it all.
            while (searchPosition <= scratch.limit() - maxFrameSize) {
                scratch.setPosition(searchPosition);
                boolean success = false;
                try {
                    success = FlacFrameReader.checkAndReadFrameHeader(scratch, streamInfo, frameLengthHint, scratchResult);
                } catch (IndexOutOfBoundsException e) {
                    // Do nothing.
                }
                if (scratch.getPosition() <= scratch.limit() && success) {
                    scratch.setPosition(searchPosition);
                    return scratchResult.sampleNumber;
                }
                searchPosition++;
            }
            // With no header found, all remaining data is consumed as part of the current frame.
            scratch.setPosition(scratch.limit());
        } else {
            // The search stops at the first untested position, so that tail stays buffered for the
            // next call.
            scratch.setPosition(searchPosition);
        }
        return -1L;
    }

}
