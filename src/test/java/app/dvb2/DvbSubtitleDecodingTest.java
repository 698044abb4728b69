package app.dvb2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DvbSubtitleDecodingTest {

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    // Page 1 in mode change with region 0 at (16, 32); region 0 is 64 x 8, filled, 4-bit deep.
    private static final byte[] DISPLAY_SET = bytes(
            0x0F, 0x10, 0x00, 0x01, 0x00, 0x08, 0x05, 0x18, 0x00, 0x00, 0x00, 0x10, 0x00, 0x20,
            0x0F, 0x11, 0x00, 0x01, 0x00, 0x0A, 0x00, 0x08, 0x00, 0x40, 0x00, 0x08, 0x48, 0x00, 0x00, 0x10,
            0x0F, 0x80, 0x00, 0x01, 0x00, 0x00);

    @Test
    public void displaySetOfThePageBecomesARegionCue() throws Exception {
        // initialization data: subtitle page 1, ancillary page 1
        DvbSubtitleDecoder decoder = new DvbSubtitleDecoder(Collections.singletonList(bytes(0, 1, 0, 1)));

        Subtitle subtitle = decoder.decode(DISPLAY_SET, DISPLAY_SET.length, false);

        List<Cue> cues = subtitle.getCues(0);
        assertEquals(1, cues.size());
        Cue cue = cues.get(0);
        // the default display is 720 x 576: its last pixel is 719, 575
        assertEquals(64, cue.bitmap.getWidth());
        assertEquals(8, cue.bitmap.getHeight());
        assertEquals(16f / 719, cue.position, 1e-6);
        assertEquals(32f / 575, cue.line, 1e-6);
        assertEquals(64f / 719, cue.size, 1e-6);
    }

    @Test
    public void resetForgetsThePageAndOtherPagesAreIgnored() throws Exception {
        DvbSubtitleDecoder decoder = new DvbSubtitleDecoder(Collections.singletonList(bytes(0, 2, 0, 2)));
        assertTrue(decoder.decode(DISPLAY_SET, DISPLAY_SET.length, false).getCues(0).isEmpty());

        DvbSubtitleDecoder pageOne = new DvbSubtitleDecoder(Collections.singletonList(bytes(0, 1, 0, 1)));
        pageOne.decode(DISPLAY_SET, DISPLAY_SET.length, false);
        byte[] end = bytes(0x0F, 0x80, 0x00, 0x01, 0x00, 0x00);
        assertEquals(1, pageOne.decode(end, end.length, false).getCues(0).size());
        assertTrue(pageOne.decode(end, end.length, true).getCues(0).isEmpty());
    }
}
