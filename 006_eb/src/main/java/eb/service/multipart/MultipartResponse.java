/*
 * A service that sends its reply through a multipart output stream.
 */
package eb.service.multipart;

import eb.service.Service;

/**
 * Multipart Response
 */
public interface MultipartResponse extends Service {

	public void setMultipartOutputStream(MultipartOutputStream mos);
}
