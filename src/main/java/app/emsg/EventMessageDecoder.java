/*
 * Reads back the layout that EventMessageEncoder writes (two zero-terminated strings, a big-endian
 * duration long and id long, then the payload) and wraps the resulting EventMessage in a Metadata.
 */
package app.emsg;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.nio.ByteBuffer;
import java.util.Arrays;

import com.google.android.exoplayer2.metadata.MetadataInputBuffer;
import com.google.android.exoplayer2.metadata.SimpleMetadataDecoder;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ParsableByteArray;

/**
 * Decodes data encoded by {@link EventMessageEncoder}.
 */
public final class EventMessageDecoder extends SimpleMetadataDecoder {

  public EventMessage readEventMessage(ParsableByteArray emsgData) {
    String schemeIdUri = Assertions.checkNotNull(emsgData.readNullTerminatedString());
    String value = Assertions.checkNotNull(emsgData.readNullTerminatedString());
    long durationMs = emsgData.readLong();
    long id = emsgData.readLong();
    // The payload is every byte after the id, up to the limit, so a message with no trailing bytes
    // gets an empty array.
    byte[] messageData = Arrays.copyOfRange(emsgData.getData(),
        emsgData.getPosition(), emsgData.limit());
    return new EventMessage(schemeIdUri, value, durationMs, id, messageData);
  }

  @Override
  protected Metadata decode(MetadataInputBuffer emsgData, ByteBuffer buffer) {
    // Parsing starts at index 0 of the backing array and stops at the buffer's limit.
    ParsableByteArray emsgBuffer = new ParsableByteArray(buffer.array(), buffer.limit());
    return new Metadata(this.readEventMessage(emsgBuffer));
  }
}
