/*
 * Serializes objects through a GZIP stream wrapped around the given output, so everything written,
 * including the stream header, is compressed.
 */
package eb.http;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 支持GZIP压缩的ObjectOutputStream
 */
public class ZipObjectOutputStream extends ObjectOutputStream {

	public ZipObjectOutputStream(OutputStream out) throws IOException {
		super(new GZIPOutputStream(out));
	}

	public void fininsh() {
	}

}
