/*
 * Named byte source that fills a caller's buffer chunk by chunk.
 */
package eb.io;

import java.io.IOException;

public interface StreamSource {

	public String getName();
	
	public int read(byte[] bs) throws IOException;
}
