/*
 * ExoPlayer subtitle decoder for DVB subtitles. It reads the page ids from the track's first
 * initialization-data entry and hands each sample to a DvbAccess instance, wrapping the result as
 * a Subtitle.
 */
package app.dvb2;

import java.util.List;

import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.dvb.DvbAccess;
import com.google.android.exoplayer2.util.ParsableByteArray;

public final class DvbSubtitleDecoder extends SimpleSubtitleDecoder {

  private final DvbAccess decoder;

  public DvbSubtitleDecoder(List<byte[]> initializationData) {
    super("DvbDecoder");
    // The first entry must start with two big-endian unsigned shorts, the subtitle page id and
    // then the ancillary page id. An empty list throws here.
    ParsableByteArray data = new ParsableByteArray(initializationData.get(0));
    int subtitlePageId = data.readUnsignedShort();
    int ancillaryPageId = data.readUnsignedShort();
    decoder = new DvbAccess(subtitlePageId, ancillaryPageId);
  }

  @Override
  protected Subtitle decode(byte[] data, int length, boolean reset) {
    // reset drops the state kept from earlier samples, so this sample is decoded on its own.
    if (reset) {
      decoder.reset();
    }
    return DvbAccess.newSubtitle(decoder.decode(data, length));
  }
}
