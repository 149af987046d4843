/*
 * Chunked output stream whose flush first writes out its buffered chunk data with flushCache, then
 * flushes the underlying stream.
 */
package eb.http.apache;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.httpclient.ChunkedOutputStream;

public class EBChunkedOutputStream extends ChunkedOutputStream {

	public EBChunkedOutputStream(OutputStream out) throws IOException {
		super(out);
	}
	
	public void flush() throws IOException {
		flushCache();
		super.flush();
	}
	
}
