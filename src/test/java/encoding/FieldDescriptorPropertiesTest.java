package encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

import org.junit.Test;

public class FieldDescriptorPropertiesTest {

    @Test
    public void fieldKeepsItsAnnotationsByTypeAndEqualityCountsThem() {
        FieldDescriptor tagged = FieldDescriptor.builder("event")
                .addProperty(AtProtobuf.builder().tag(3).build()).build();

        assertEquals(3, tagged.getProperty(Protobuf.class).tag());
        assertNull(FieldDescriptor.of("event").getProperty(Protobuf.class));
        assertEquals(FieldDescriptor.of("event"), FieldDescriptor.builder("event").build());
        assertNotEquals(FieldDescriptor.of("event"), tagged);
        assertEquals(tagged, FieldDescriptor.builder("event").addProperty(AtProtobuf.builder().tag(3).build()).build());
        assertEquals(tagged.hashCode(),
                FieldDescriptor.builder("event").addProperty(AtProtobuf.builder().tag(3).build()).build().hashCode());
    }
}
