package audio.ac3;

import static org.junit.Assert.assertEquals;

import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.media.extractor.RecordingTrackOutput;

@RunWith(RobolectricTestRunner.class)
public class Ac3SyncFrameReadingTest {

    /** An AC-3 sync frame: 48 kHz, frmsizecod 4 (48 kbit/s, 192 bytes), stereo, no LFE. */
    private static byte[] syncFrame() {
        byte[] frame = new byte[192];
        frame[0] = 0x0B;
        frame[1] = 0x77;
        frame[4] = 0x04; // fscod 0, frmsizecod 4
        frame[5] = 0x40; // bsid 8, bsmod 0
        frame[6] = 0x40; // acmod 2, dsurmod 0, lfeon 0
        return frame;
    }

    @Test
    public void syncFramesBecomeOneFormatAndTimedSamples() {
        byte[] stream = new byte[3 + 2 * 192];
        System.arraycopy(syncFrame(), 0, stream, 3, 192); // junk before the first sync word
        System.arraycopy(syncFrame(), 0, stream, 3 + 192, 192);
        RecordingTrackOutput output = new RecordingTrackOutput();
        Ac3Reader reader = new Ac3Reader("en");
        reader.createTracks(output, new TsPayloadReader.TrackIdGenerator(0, 1));
        reader.packetStarted(1000, 0);

        reader.consume(new ParsableByteArray(stream));

        assertEquals("audio/ac3", output.format.sampleMimeType);
        assertEquals(48000, output.format.sampleRate);
        assertEquals(2, output.format.channelCount);
        assertEquals(48000, output.format.averageBitrate);
        assertEquals("en", output.format.language);
        // 1536 samples a frame at 48 kHz: 32 ms apart
        assertEquals(Arrays.asList(1000L, 33000L), output.sampleTimesUs);
        assertEquals(Arrays.asList(192, 192), output.sampleSizes);
        assertEquals(2 * 192, output.bytesWritten);
    }
}
