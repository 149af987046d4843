/*
 * Writes a two-file upload into a multipart stream: an int id, a name, then each destination path
 * followed by that file's bytes, and a trailing long, all between start and end. The stream is
 * sequential, so a reader has to consume the fields in this same order.
 */
package eb.service.multipart.test;

import eb.service.multipart.MultipartOutputStream;
import eb.service.multipart.MultipartRequestClient;

import java.io.FileInputStream;
import java.io.IOException;

public class RequestTestServiceClient implements MultipartRequestClient
{
	private int id;
	private String name;
	private String srcPath1;
	private String desPath1;
	private String srcPath2;
	private String desPath2;
	
	public RequestTestServiceClient(int id,String name,String srcPath1,String desPath1,
			String srcPath2,String desPath2)
	{
		super();
		this.id=id;
		this.name=name;
		this.srcPath1=srcPath1;
		this.desPath1=desPath1;
		this.srcPath2=srcPath2;
		this.desPath2=desPath2;
	}
	@Override
	public void process(MultipartOutputStream mos) throws IOException
	{
		mos.start();
		mos.writeInt(id);
		mos.writeString(name);
		
		//文件1
		mos.writeString(desPath1);
		// The first file is opened here and closed in finally, so it is released even if
		// writeStream fails; the second file is passed by path to writeStreamFormFile instead.
		FileInputStream fis = new java.io.FileInputStream(srcPath1);
		try
		{
			mos.writeStream(fis);
		}
		finally
		{
			fis.close();
		}
		
		//文件2
		mos.writeString(desPath2);
		mos.writeStreamFormFile(srcPath2);
		// A fixed long written after the second file's bytes, before the end mark.
		mos.writeLong(Long.MAX_VALUE);
		
		mos.end();
	}

}
