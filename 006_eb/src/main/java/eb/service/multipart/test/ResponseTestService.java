/*
 * Declares a download contract that writes files for an id and two paths through a multipart
 * response client, returning a long.
 */
package eb.service.multipart.test;

import eb.service.multipart.MultipartResponse;
import eb.service.multipart.MultipartResponseClient;

public interface ResponseTestService extends MultipartResponse
{
	public long download(int id,String path1,String path2,MultipartResponseClient responseClient)throws Exception;
}
