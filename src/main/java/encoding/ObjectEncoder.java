/*
 * Turns an object into encoded text, either streamed to a Writer or returned as a String.
 */
package encoding;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.Writer;

public interface ObjectEncoder {
    void encode(@NonNull Object obj, @NonNull Writer writer) throws IOException;
    @NonNull String encodeToString(@NonNull Object obj);
}
