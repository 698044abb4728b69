package app.body;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Abstract body of a request, in the form of stream.
 * */
public interface RequestBody {
	/**
	 * Get content length in bytes.
	 * */
	long length ();

	/**
	 * Write actual content into a stream.
	 * */
	void writeTo (OutputStream stream) throws IOException;
}
