/*
 * Tests LocalInvocationHandler, which runs service calls in the same process through a proxy named
 * by the service interface. It covers a plain call on the Sums service and file upload and
 * download through the Files service.
 */
package eb.client;

import static org.junit.Assert.*;

import eb.service.impl.testsvc.Files;
import eb.service.impl.testsvc.Sums;
import eb.service.impl.testsvc.impl.FilesImpl;
import eb.service.impl.testsvc.impl.SumsImpl;
import eb.service.multipart.DownloadClient;
import eb.service.multipart.UploadClient;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class LocalInvocationHandlerTest {
	static final Class<?>[] IMPLS = { SumsImpl.class, FilesImpl.class, eb.service.impl.ServiceFactoryImpl.class };

	/** 本地模式按代理的服务接口(而非方法所在的上级接口)找实现类 */
	@Test
	public void localCallOfInheritedMethodUsesTheProxiedService() {
		Sums s = (Sums) Proxy.newProxyInstance(Sums.class.getClassLoader(), new Class<?>[] { Sums.class },
				new LocalInvocationHandler(Sums.class.getName()));
		// Passes only if the call reaches the Sums implementation, which returns 2 + 3 = 5.
		assertEquals(5, s.applyAsInt(2, 3));
	}

	/** 本地模式下的上传与下载(如聊天中发文件, 收文件): 客户端与服务的流经管道相连 */
	@Test
	public void localUploadAndDownloadPassTheStream() throws Exception {
		Files f = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] { Files.class },
				new LocalInvocationHandler(Files.class.getName()));
		File dir = java.nio.file.Files.createTempDirectory("ebmp").toFile();
		byte[] data = "一个文件 file".getBytes(StandardCharsets.UTF_8);
		File up = new File(dir, "up.bin");
		// The UploadClient supplies the bytes and the service writes them to up.bin, which is
		// checked byte for byte.
		f.upload(up.getPath(), new UploadClient(data));
		assertArrayEquals(data, java.nio.file.Files.readAllBytes(up.toPath()));

		File down = new File(dir, "down.bin");
		// The download reads the file just uploaded, so this check depends on the upload step
		// succeeding.
		f.download(up.getPath(), new DownloadClient(down.getPath()));
		assertArrayEquals(data, java.nio.file.Files.readAllBytes(down.toPath()));
	}
}
