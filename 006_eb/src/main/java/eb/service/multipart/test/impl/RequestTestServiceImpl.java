/*
 * Reads test uploads from the inherited multipart stream mis into files beside FN; uploadFile
 * consumes a fixed sequence of values and two file streams, and uploadFile2 writes FN, whose
 * current length getUploadFile2Pos reports.
 */
package eb.service.multipart.test.impl;

import eb.service.multipart.DefaultMultipartRequest;
import eb.service.multipart.MultipartRequestClient;
import eb.service.multipart.ResumeUploadClient;
import eb.service.multipart.UploadServer;
import eb.service.multipart.test.RequestTestService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RequestTestServiceImpl extends DefaultMultipartRequest
									implements RequestTestService
{
	private static final Log log = LogFactory.getLog(RequestTestService.class);
	private static final String FN="/nas/temp/test.exe";
	/**
	 * Keeps only the last name component, so "a/b/c.exe" becomes c.exe in FN's parent directory;
	 * empty, "." and ".." names throw IOException.
	 */
	static String toUploadPath(String path) throws IOException
	{
		String name = new File(path).getName();
		if(name.length()==0 || name.equals(".") || name.equals(".."))
		{
			throw new IOException("非法文件名:"+path);
		}
		return new File(new File(FN).getParentFile(), name).getPath();
	}
	@Override
	public void uploadFile(int id, String name,
			MultipartRequestClient cmd) throws Exception
	{
		log.debug("输入参数:"+id+", "+name);
		mis.assertStart();				//判断开始字符串
		
		// Both reads happen even when debug logging is off, since the message is built before the
		// call; they must stay in this order to match the sender.
		log.debug("流输入参数:"+mis.readInt()+","+mis.readString());
		String path = toUploadPath(mis.readString());
		long len = 0;
		
		log.debug("文件1路径:"+path);
		FileOutputStream fos=new FileOutputStream(path);
		try
		{
			len = mis.readStream(fos);
			fos.flush();
		}finally
		{
			// Closed in finally so the file handle is released even if the stream read fails.
			fos.close();
		}
		log.debug("写文件1成功,大小:"+len);
				
		path = toUploadPath(mis.readString());
		log.debug("文件2路径:"+path);
		len = mis.readStreamToFile(path);
		log.debug("写文件2成功 , 大小:"+len);
		
		
		log.debug("流最后参数:"+mis.readLong());
		
		
		mis.assertEnd();				//判断结束字符串	
		log.debug("结束");
	}
	@Override
	public void uploadFile2(ResumeUploadClient client) throws Exception
	{
		UploadServer us = new UploadServer(mis);
		us.resumeSaveToFile(FN);
	}
	@Override
	public long getUploadFile2Pos() throws IOException
	{
		File f = new File(FN);
		if(f.exists())
		{
			return f.length();
		}
		return 0;
	}
	

}
