/*
 * Client-side step that writes a request to a multipart output stream.
 */
package eb.service.multipart;

import eb.io.Serializable;

import java.io.IOException;

public interface MultipartRequestClient extends Serializable {

	public void process(MultipartOutputStream mos) throws IOException;
}
