/*
 * The body contract: a raw stream, a decoded stream, or all bytes at once.
 */
package app.body;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;

public interface ResponseBody extends Closeable {

    BufferedInputStream stream() throws IOException;

    BufferedInputStream decodedStream() throws IOException;

    byte[] toBytes() throws IOException;

}
