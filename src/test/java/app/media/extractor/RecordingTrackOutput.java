package app.media.extractor;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.upstream.DataReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Keeps what an extractor or stream reader hands to its one track, for the media tests. */
public class RecordingTrackOutput implements TrackOutput, ExtractorOutput {
    public Format format;
    public SeekMap seekMap;
    public final List<Long> sampleTimesUs = new ArrayList<>();
    public final List<Integer> sampleSizes = new ArrayList<>();
    public int bytesWritten;

    @Override
    public TrackOutput track(int id, int type) {
        return this;
    }

    @Override
    public void endTracks() {
    }

    @Override
    public void seekMap(SeekMap seekMap) {
        this.seekMap = seekMap;
    }

    @Override
    public void format(Format format) {
        this.format = format;
    }

    @Override
    public int sampleData(DataReader input, int length, boolean allowEndOfInput, int sampleDataPart)
            throws IOException {
        int read = input.read(new byte[length], 0, length);
        bytesWritten += Math.max(read, 0);
        return read;
    }

    @Override
    public void sampleData(ParsableByteArray data, int length, int sampleDataPart) {
        data.skipBytes(length);
        bytesWritten += length;
    }

    @Override
    public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData) {
        sampleTimesUs.add(timeUs);
        sampleSizes.add(size);
    }
}
