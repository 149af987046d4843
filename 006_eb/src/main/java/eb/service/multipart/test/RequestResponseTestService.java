/*
 * Combines the multipart request and response contracts, so an implementation is given both an
 * input and an output stream and can read an upload, then write a download.
 */
package eb.service.multipart.test;

import eb.service.multipart.MultipartRequest;
import eb.service.multipart.MultipartRequestClient;
import eb.service.multipart.MultipartResponse;
import eb.service.multipart.MultipartResponseClient;

public interface RequestResponseTestService extends MultipartRequest,MultipartResponse
{
	public long test(int id,String name,String srcPath1,String desPath1,MultipartRequestClient requestClient,
			MultipartResponseClient responseClient)throws Exception;
}
