/*
 * Serves an in-memory byte array as a request body: its length is the array size, and writeTo
 * writes every byte through IoUtils.
 */
package app.body;

import app.io.IoUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Body wrapping in-memory byte array.
 * */
public class ByteArrayBody implements RequestBody {
	private final byte[] bytes;

	@Override
	public long length() {
		return bytes.length;
	}

	@Override
	public void writeTo(final OutputStream stream) throws IOException {
		IoUtils.write(stream, bytes);
	}

	public ByteArrayBody(final byte[] bytes) {
		this.bytes = bytes;
	}
}
