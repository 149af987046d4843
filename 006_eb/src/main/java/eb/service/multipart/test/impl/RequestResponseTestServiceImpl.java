/*
 * Runs an upload and then a download in one call by handing work to RequestTestServiceImpl and
 * ResponseTestServiceImpl. The input and output streams stored by the two setters are passed to
 * these delegates. Both setters must therefore be called before test; otherwise a delegate
 * receives null.
 */
package eb.service.multipart.test.impl;

import eb.service.multipart.MultipartInputStream;
import eb.service.multipart.MultipartOutputStream;
import eb.service.multipart.MultipartRequestClient;
import eb.service.multipart.MultipartResponseClient;
import eb.service.multipart.test.RequestResponseTestService;

public class RequestResponseTestServiceImpl implements RequestResponseTestService
{
	private MultipartInputStream mis;
	private MultipartOutputStream mos;
	
	@Override
	public long test(int id, String name, String path1,	String path2,
			MultipartRequestClient requestClient,MultipartResponseClient responseClient) throws Exception
	{
		//上传
		RequestTestServiceImpl request = new RequestTestServiceImpl();
		// The upload runs first and reads from the stored input stream.
		request.setMultipartInputStream(mis);
		request.uploadFile(id, name, requestClient);
		
		//下载
		ResponseTestServiceImpl response = new ResponseTestServiceImpl();
		response.setMultipartOutputStream(mos);
		// The download writes to the stored output stream, and its long result becomes the result
		// of test.
		return response.download(id, path1, path2, responseClient);
	}

	@Override
	public void setMultipartInputStream(MultipartInputStream mis) {
		this.mis=mis;
		
	}

	@Override
	public void setMultipartOutputStream(MultipartOutputStream mos) {
		this.mos=mos;
	}

}
