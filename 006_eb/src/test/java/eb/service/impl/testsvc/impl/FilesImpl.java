/*
 * Implements the Files test service on top of multipart streams. The two setters store the input
 * and output streams. upload builds an UploadServer from the stored input stream, and download
 * builds a DownloadServer from the stored output stream. So the matching setter has to be called
 * before either method.
 */
package eb.service.impl.testsvc.impl;

import eb.service.impl.testsvc.Files;
import eb.service.multipart.DownloadServer;
import eb.service.multipart.MultipartInputStream;
import eb.service.multipart.MultipartOutputStream;
import eb.service.multipart.MultipartRequest;
import eb.service.multipart.MultipartRequestClient;
import eb.service.multipart.MultipartResponse;
import eb.service.multipart.MultipartResponseClient;
import eb.service.multipart.UploadServer;

public class FilesImpl implements Files, MultipartRequest, MultipartResponse {
	/**
	 * Null until setMultipartInputStream is called.
	 */
	private MultipartInputStream mis;
	private MultipartOutputStream mos;

	public void setMultipartInputStream(MultipartInputStream mis) {
		this.mis = mis;
	}

	public void setMultipartOutputStream(MultipartOutputStream mos) {
		this.mos = mos;
	}

	public long upload(String path, MultipartRequestClient client) throws Exception {
		// Returns the long that saveToFile gives for the path, passing false as its second
		// argument.
		return new UploadServer(mis).saveToFile(path, false);
	}

	public void download(String path, MultipartResponseClient client) throws Exception {
		new DownloadServer(mos).toClient(path);
	}
}
