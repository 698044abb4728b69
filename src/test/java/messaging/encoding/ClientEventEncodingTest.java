package messaging.encoding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.firebase.messaging.reporting.MessagingClientEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ClientEventEncodingTest {

    @Test
    public void envelopeEncodesItsEventAsField1() {
        MessagingClientEvent event = MessagingClientEvent.newBuilder()
                .setProjectNumber(5).setMessageId("m1").build();

        byte[] bytes = ClientEventEnvelope.newBuilder().setEvent(event).build().toByteArray();

        // field 1, length-delimited, holding the event: project number 5 (field 1), message id (field 2)
        assertEquals(0x0A, bytes[0]);
        assertEquals(bytes.length - 2, bytes[1]);
        assertArrayEquals(new byte[]{0x08, 0x05, 0x12, 0x02, 'm', '1'}, Arrays.copyOfRange(bytes, 2, 8));
    }
}
