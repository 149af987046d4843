/*
 * Sends two files through the inherited multipart output stream mos, each followed by its byte
 * count, between start and end markers.
 */
package eb.service.multipart.test.impl;

import eb.service.multipart.DefaultMultipartResponse;
import eb.service.multipart.MultipartResponseClient;
import eb.service.multipart.test.ResponseTestService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ResponseTestServiceImpl extends DefaultMultipartResponse
									 implements ResponseTestService
{
	private static final Log log = LogFactory.getLog(ResponseTestServiceImpl.class);

	@Override
	public long download(int id, String path1, String path2,
			MultipartResponseClient responseClient) throws Exception
	{
		log.debug("输入参数:"+id+","+path1+", "+path2);
		
		log.debug("开始写文件1:");
		mos.start();
		// Paths pass through the upload-side name check, so only files in FN's directory can be
		// read.
		long total1 = mos.writeStreamFormFile(RequestTestServiceImpl.toUploadPath(path1));
		mos.writeLong(total1);
		log.debug("写文件1结束,大小:"+total1);
		
		log.debug("开始写文件2:");
		long total2 = mos.writeStreamFormFile(RequestTestServiceImpl.toUploadPath(path2));
		mos.writeLong(total2);
		log.debug("写文件2结束,大小:"+total2);
		
		mos.end();
		
		// For example, files of 100 and 50 bytes return 150.
		return total1+total2;
	}
}
