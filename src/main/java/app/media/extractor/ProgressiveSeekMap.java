/*
 * Seeks by binary search over the bytes of a FLAC stream that has no seek table. The
 * BinarySearchSeeker base receives getSampleNumber to turn a target time into a sample number.
 * Seeker therefore compares sample numbers read from frame headers, within 0 to totalSamples and
 * the byte range from the first frame to the input length. Each probe finds the next two frame
 * headers and reports whether the target lies between them, before them or after them.
 */
package app.media.extractor;

import java.io.IOException;

import com.google.android.exoplayer2.extractor.BinarySearchSeeker;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.FlacFrameReader;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;

final class ProgressiveSeekMap extends BinarySearchSeeker {

    private static final class Seeker implements BinarySearchSeeker.TimestampSeeker {

        private final int blockSize;
        private final FlacFrameReader.SampleNumberHolder matchResult;
        private final FlacStreamMetadata format;

        private Seeker(FlacStreamMetadata format, int blockSize) {
            this.format = format;
            this.blockSize = blockSize;
            matchResult = new FlacFrameReader.SampleNumberHolder();
        }

        /**
         * Advances the peek position one byte at a time until a frame header matches. If fewer
         * than 6 bytes remain, it moves the peek to the end and returns totalSamples, as if the
         * stream ended there. The result is a sample number, not a byte position.
         */
        private long findSyncPosition(ExtractorInput input) throws IOException {
            while (input.getPeekPosition() < input.getLength() - 6
                    && !FlacFrameReader.checkFrameHeaderFromPeek(input, format, blockSize, matchResult)) {
                input.advancePeekPosition(1);
            }
            if (input.getPeekPosition() >= input.getLength() - 6) {
                input.advancePeekPosition((int) (input.getLength() - input.getPeekPosition()));
                return format.totalSamples;
            }
            return matchResult.sampleNumber;
        }

        @Override
        public BinarySearchSeeker.TimestampSearchResult searchForTimestamp(ExtractorInput input, long timeUs) throws IOException {
            final long currentPosition = input.getPosition();

            long leftPosition = findSyncPosition(input);
            final long leftSyncPosition = input.getPeekPosition();

            // Skipping past the left frame's minimum size makes the second search find the
            // following frame instead of matching the same header again.
            input.advancePeekPosition(Math.max(6, format.minFrameSize));

            long rightPosition = findSyncPosition(input);
            final long rightSyncPosition = input.getPeekPosition();

            // Example: a left frame at sample 4096 and a right frame at 8192 with target 5000 ends
            // the search at the left frame. Target 9000 means the guess was too early, and target
            // 3000 means it was too late.
            if (leftPosition <= timeUs && rightPosition > timeUs) {
                return BinarySearchSeeker.TimestampSearchResult.targetFoundResult(leftSyncPosition);
            } else if (rightPosition <= timeUs) {
                return BinarySearchSeeker.TimestampSearchResult.underestimatedResult(rightPosition, rightSyncPosition);
            } else {
                return BinarySearchSeeker.TimestampSearchResult.overestimatedResult(leftPosition, currentPosition);
            }
        }
    }

    /**
     * Creates a seek map that searches the stream for frame boundaries.
     *
     * @param format The format of the stream.
     */
    public ProgressiveSeekMap(FlacStreamMetadata format, int blockSize, long firstFramePosition,
                              long inputLength) {
        super(
                format::getSampleNumber,
                new Seeker(format, blockSize),
                format.getDurationUs(),
                0,
                format.totalSamples,
                firstFramePosition,
                inputLength,
                format.getApproxBytesPerFrame(),
                Math.max(6, format.minFrameSize));
    }

}
