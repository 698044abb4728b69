/*
 * Encodes one object using the data encoder that is passed in, which is typed only as Object.
 */
package encoding;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface ObjectValueEncoder<T> {
    void encode(@NonNull Object obj, @NonNull Object dataEncoder) throws IOException;
}
