/*
 * Client-side step that reads a response from a multipart input stream.
 */
package eb.service.multipart;

import eb.io.Serializable;

import java.io.IOException;

public interface MultipartResponseClient extends Serializable {

	public void process(MultipartInputStream mis) throws IOException;
}
