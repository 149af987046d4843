/*
 * A service that receives its request data through a multipart input stream.
 */
package eb.service.multipart;

import eb.service.Service;

/**
 * Multipart Request
 */
public interface MultipartRequest extends Service {

	public void setMultipartInputStream(MultipartInputStream mis);
}
