package app.media.extractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.upstream.ByteArrayDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FlacContainerExtractionTest {

    /** A frame: fixed 4096-sample blocks, 44.1 kHz, 2 channels, 16 bits, then payload bytes. */
    private static byte[] frame(int number, int payload) {
        byte[] frame = new byte[6 + payload];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF8;
        frame[2] = (byte) 0xC9;
        frame[3] = (byte) 0x18;
        frame[4] = (byte) number;
        frame[5] = (byte) Util.crc8(frame, 0, 5, 0);
        Arrays.fill(frame, 6, frame.length, (byte) 0x11);
        return frame;
    }

    private static byte[] stream() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{'f', 'L', 'a', 'C'});
        out.write(new byte[]{(byte) 0x80, 0, 0, 34}); // last block, STREAMINFO, 34 bytes
        out.write(new byte[]{0x10, 0x00, 0x10, 0x00}); // block sizes 4096..4096
        out.write(new byte[]{0, 0, 20, 0, 0, 100}); // frame sizes 20..100
        // 44100 Hz (20 bits), 2 channels (3 bits: 1), 16 bits (5 bits: 15), 8192 samples (36 bits)
        out.write(new byte[]{0x0A, (byte) 0xC4, 0x42, (byte) 0xF0, 0x00, 0x00, 0x20, 0x00});
        out.write(new byte[16]); // MD5
        out.write(frame(0, 40));
        out.write(frame(1, 30));
        return out.toByteArray();
    }

    @Test
    public void framesBecomeTimedSamplesWithASeekMap() throws Exception {
        byte[] data = stream();
        ByteArrayDataSource source = new ByteArrayDataSource(data);
        source.open(new DataSpec(Uri.parse("data:flac")));
        ExtractorInput input = new DefaultExtractorInput(source, 0, data.length);
        ContainerExtractor extractor = new ContainerExtractor();
        RecordingTrackOutput output = new RecordingTrackOutput();
        extractor.init(output);
        PositionHolder position = new PositionHolder();

        int result = Extractor.RESULT_CONTINUE;
        for (int i = 0; i < 50 && result != Extractor.RESULT_END_OF_INPUT; i++) {
            result = extractor.read(input, position);
        }

        assertEquals(Extractor.RESULT_END_OF_INPUT, result);
        assertEquals(44100, output.format.sampleRate);
        assertEquals(2, output.format.channelCount);
        assertEquals(Arrays.asList(0L, 4096L * 1000000 / 44100), output.sampleTimesUs);
        assertEquals(Arrays.asList(46, 36), output.sampleSizes);
        assertTrue(output.seekMap.isSeekable());
        assertEquals(8192L * 1000000 / 44100, output.seekMap.getDurationUs());
    }

    @Test
    public void sniffAcceptsOnlyTheStreamMarker() throws Exception {
        byte[] flac = stream();
        byte[] other = "RIFF....WAVE".getBytes();
        assertTrue(sniff(flac));
        assertEquals(false, sniff(other));
    }

    private static boolean sniff(byte[] data) throws Exception {
        ByteArrayDataSource source = new ByteArrayDataSource(data);
        source.open(new DataSpec(Uri.parse("data:x")));
        return new ContainerExtractor().sniff(new DefaultExtractorInput(source, 0, data.length));
    }
}
