package com.google.android.exoplayer2.text.dvb;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.List;

/**
 * Opens ExoPlayer's package-private DVB parser and subtitle to the app's copy of its DVB decoder
 * (app.dvb2), which calls them from another package.
 */
public final class DvbAccess {

    private final DvbParser parser;

    public DvbAccess(int subtitlePageId, int ancillaryPageId) {
        parser = new DvbParser(subtitlePageId, ancillaryPageId);
    }

    public void reset() {
        parser.reset();
    }

    public List<Cue> decode(byte[] data, int limit) {
        return parser.decode(data, limit);
    }

    public static Subtitle newSubtitle(List<Cue> cues) {
        return new DvbSubtitle(cues);
    }
}
