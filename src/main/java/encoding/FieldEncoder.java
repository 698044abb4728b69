/*
 * Writes named fields of several primitive and object types. Each method returns an encoder, which
 * lets calls be chained.
 */
package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public interface FieldEncoder {
    @NonNull FieldEncoder encodeBoolean(@NonNull FieldDescriptor field, boolean value) throws IOException;
    @NonNull FieldEncoder encodeLong(@NonNull FieldDescriptor field, long value) throws IOException;
    /**
     * The value may be null; how null is written is up to the implementation.
     */
    @NonNull FieldEncoder encodeObject(@NonNull FieldDescriptor field, @Nullable Object value) throws IOException;
    @NonNull FieldEncoder encodeInt(@NonNull FieldDescriptor field, int value) throws IOException;
}
