/*
 * Test service interface for a file upload that takes a multipart request client and a download
 * that writes through a multipart response client.
 */
package eb.service.impl.testsvc;

import eb.service.multipart.MultipartRequestClient;
import eb.service.multipart.MultipartResponseClient;

/** 测试用服务: 上传与下载(multipart 请求/应答) */
public interface Files {
	long upload(String path, MultipartRequestClient client) throws Exception;

	void download(String path, MultipartResponseClient client) throws Exception;
}
