/*
 * Declares upload operations on a multipart request: one driven by a request client, one driven by
 * a ResumeUploadClient, and a query returning a position as a long.
 */
package eb.service.multipart.test;

import eb.service.multipart.MultipartRequest;
import eb.service.multipart.MultipartRequestClient;
import eb.service.multipart.ResumeUploadClient;

import java.io.IOException;

public interface RequestTestService extends MultipartRequest
{
	void uploadFile(int id,String name,MultipartRequestClient cmd)throws Exception;
	void uploadFile2(ResumeUploadClient client)throws Exception;
	long getUploadFile2Pos()throws IOException;
}
