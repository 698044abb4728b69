package app.media.extractor;

import java.io.IOException;

import extractor.BinarySeeker;
import extractor.ExtractorInput;
import extractor.FrameUtil;
import extractor.StreamInfo;

final class ProgressiveSeekMap extends BinarySeeker {

    private static final class Seeker implements BinarySeeker.TimestampSeeker {

        private final int blockSize;
        private final FrameUtil.FrameResult matchResult;
        private final StreamInfo format;

        private Seeker(StreamInfo format, int blockSize) {
            this.format = format;
            this.blockSize = blockSize;
            matchResult = new FrameUtil.FrameResult();
        }

        private long findSyncPosition(ExtractorInput input) throws IOException {
            while (input.getPeekPosition() < input.getLength() - 6
                    && !FrameUtil.matchesFrameAt(input, format, blockSize, matchResult)) {
                input.advancePeekPosition(1);
            }
            if (input.getPeekPosition() >= input.getLength() - 6) {
                input.advancePeekPosition((int) (input.getLength() - input.getPeekPosition()));
                return format.totalSamples;
            }
            return matchResult.position;
        }

        @Override
        public BinarySeeker.SearchResult getSeekPoints(ExtractorInput input, long timeUs) throws IOException {
            final long currentPosition = input.getPosition();

            long leftPosition = findSyncPosition(input);
            final long leftSyncPosition = input.getPeekPosition();

            input.advancePeekPosition(Math.max(6, format.minFrameSize));

            long rightPosition = findSyncPosition(input);
            final long rightSyncPosition = input.getPeekPosition();

            if (leftPosition <= timeUs && rightPosition > timeUs) {
                return BinarySeeker.SearchResult.foundAt(leftSyncPosition);
            } else if (rightPosition <= timeUs) {
                return BinarySeeker.SearchResult.seekForward(rightPosition, rightSyncPosition);
            } else {
                return BinarySeeker.SearchResult.seekBackward(leftPosition, currentPosition);
            }
        }
    }

    /**
     * Creates a seek map that searches the stream for frame boundaries.
     *
     * @param format The format of the stream.
     */
    public ProgressiveSeekMap(StreamInfo format, int blockSize, long firstFramePosition,
                              long inputLength) {
        super(
                format::getFrameTimeUs,
                new Seeker(format, blockSize),
                format.durationUs(),
                0,
                format.totalSamples,
                firstFramePosition,
                inputLength,
                format.bitrate(),
                Math.max(6, format.minFrameSize));
    }

}
