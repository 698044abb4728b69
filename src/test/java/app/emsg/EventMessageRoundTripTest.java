package app.emsg;

import static org.junit.Assert.assertEquals;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataInputBuffer;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventMessageRoundTripTest {

    private static Metadata decode(byte[] encoded) {
        MetadataInputBuffer buffer = new MetadataInputBuffer();
        buffer.ensureSpaceForWrite(encoded.length);
        buffer.data.put(encoded);
        buffer.flip();
        return new EventMessageDecoder().decode(buffer);
    }

    @Test
    public void encodedEventMessageDecodesToTheSameMessage() {
        EventMessage message = new EventMessage("urn:scheme", "v1", 3000, 42, new byte[]{1, 2, 3});
        EventMessageEncoder encoder = new EventMessageEncoder();

        Metadata metadata = decode(encoder.encode(message));

        assertEquals(1, metadata.length());
        assertEquals(message, metadata.get(0));
        // the encoder is reused: a second message comes out on its own
        EventMessage second = new EventMessage("urn:other", "", 0, 7, new byte[0]);
        assertEquals(second, decode(encoder.encode(second)).get(0));
    }

    @Test
    public void missingValueIsWrittenAsEmpty() {
        EventMessage message = new EventMessage("urn:scheme", null, 1, 2, new byte[]{9});

        EventMessage decoded = (EventMessage) decode(new EventMessageEncoder().encode(message)).get(0);

        assertEquals("", decoded.value);
        assertEquals(9, decoded.messageData[0]);
    }
}
