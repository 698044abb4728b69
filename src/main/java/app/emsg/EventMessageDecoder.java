package app.emsg;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.nio.ByteBuffer;
import java.util.Arrays;

import util.BitReader;
import util.Checks;

import metadata.AdView;
import metadata.DecoderCounters;

/**
 * Decodes data encoded by {@link EventMessageEncoder}.
 */
public final class EventMessageDecoder extends DecoderCounters {

  public EventMessage readEventMessage(BitReader emsgData) {
    String schemeIdUri = Checks.ensureString(emsgData.readString());
    String value = Checks.ensureString(emsgData.readString());
    long durationMs = emsgData.readLong();
    long id = emsgData.readLong();
    byte[] messageData = Arrays.copyOfRange(emsgData.getData(),
        emsgData.getPosition(), emsgData.getLimit());
    return new EventMessage(schemeIdUri, value, durationMs, id, messageData);
  }

  @Override
  protected Metadata decode(AdView emsgData, ByteBuffer buffer) {
    BitReader emsgBuffer = new BitReader(buffer.array(), buffer.limit());
    return new Metadata(this.readEventMessage(emsgBuffer));
  }
}
