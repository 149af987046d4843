/*
 * Contract for a client that both writes multipart output and reads multipart input.
 */
package eb.service.multipart;

import eb.io.Serializable;

import java.io.IOException;

public interface MultipartClient extends Serializable {

	public void process(MultipartOutputStream mos, MultipartInputStream mis)
			throws IOException;
}
