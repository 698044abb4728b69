package app.dvb2;

import java.util.List;

import app.subtitle.Subtitle;
import app.subtitle.SubtitleDecoder;

import app.util.BitReader;

public final class DvbSubtitleDecoder extends SubtitleDecoder {

  private final DvbDecodeEngine decoder;

  public DvbSubtitleDecoder(List<byte[]> initializationData) {
    super("DvbDecoder");
    BitReader data = new BitReader(initializationData.get(0));
    int subtitlePageId = data.readValue();
    int ancillaryPageId = data.readValue();
    decoder = new DvbDecodeEngine(subtitlePageId, ancillaryPageId);
  }

  @Override
  protected Subtitle decode(byte[] data, int length, boolean reset) {
    if (reset) {
      decoder.resetState();
    }
    return new DvbSubtitle(decoder.decode(data, length));
  }
}
