package codec;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class XorDecoderTest {

    @Test
    public void emptyKeyLeavesTheDataAsItStandsAndAKeyIsAppliedCyclically() {
        XorDecoder decoder = new XorDecoder();
        assertEquals("abc", decoder.decode("abc".getBytes(StandardCharsets.UTF_8), new byte[0]));
        assertEquals("\u0003\u0003\u0005", decoder.decode("bad".getBytes(StandardCharsets.UTF_8), new byte[]{'a', 'b'}));
    }
}
