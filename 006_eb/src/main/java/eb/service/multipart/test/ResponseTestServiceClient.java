/*
 * Reads a two-file multipart response: after the start check, each file's bytes are saved to its
 * local path, then a long is read and printed as that file's size, and the end check closes the
 * exchange.
 */
package eb.service.multipart.test;

import eb.service.multipart.MultipartInputStream;
import eb.service.multipart.MultipartResponseClient;

import java.io.IOException;

public class ResponseTestServiceClient implements MultipartResponseClient
{
	private String path1;
	private String path2;
	public ResponseTestServiceClient(String path1,String path2)
	{
		super();
		this.path1=path1;
		this.path2=path2;
	}

	@Override
	public void process(MultipartInputStream mis) throws IOException
	{
		mis.assertStart();				//判断开始字符串
		
		System.out.println("开始接收文件1");
		mis.readStreamToFile(path1);	//写文件1
		// The long follows each file's stream, so it has to be read here, before the second file
		// begins.
		System.out.println("保存文件1完成, 文件大小:"+mis.readLong());
		
		System.out.println("开始接收文件2");
		mis.readStreamToFile(path2);	//写文件2
		System.out.println("保存文件2完成, 文件大小:"+mis.readLong());
		
		mis.assertEnd();				//判断结束字符串
		System.out.println("结束");
	}
}
