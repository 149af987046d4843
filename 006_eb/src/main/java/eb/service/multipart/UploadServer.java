/*
 * Reads an uploaded payload from a multipart input stream into a file or any output stream,
 * checking the start and end markers around it. For a resumed upload, the client's offset is read
 * first and checked against the partial file on disk, and the new bytes are written from that
 * offset; otherwise the file is created or truncated.
 */
package eb.service.multipart;

import eb.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 上传服务
 */
public class UploadServer {
	private static final Log log = LogFactory.getLog(UploadServer.class);

	private MultipartInputStream mis;

	public UploadServer(MultipartInputStream mis) {
		this.mis = mis;
	}

	public long saveToFile(String path, boolean isResume) throws IOException {
		mis.assertStart();

		long pos = 0;
		if (isResume) {
			pos =  mis.readLong();
			if(pos>0){
				if(log.isDebugEnabled()) {
					log.debug("续传："+pos);
				}
				File f=new File(path);
				if(!f.exists()){
					throw new IOException("续传文件不存在");
				}
				long pos0 = f.length();
				// The server file must hold at least as many bytes as the client skipped; for
				// example, a 300-byte file with an offset of 400 is rejected.
				if(pos0 < pos) {
					throw new IOException("续传文件大小有误，服务器上的是:"+pos0+", 客户端的是:"+pos);
				}
			}
		} 
		
		int len = mis.readInt();
		// The length header seeds the return value, but on the offset path the byte count from
		// readStream replaces it.
		long l = len;
		if (pos>0) {
			RandomAccessFile ra = new RandomAccessFile(path, "rw");
			try {
				ra.seek(pos);
				l = mis.readStream(ra);
			} finally {
				IOUtils.close(ra);
			}
		} else {
			FileOutputStream fos = new FileOutputStream(path);
			try {
				mis.readStream(fos);
			} finally {
				IOUtils.closeOutputStream(fos);
			}
		}

		mis.assertEnd();
		return l;
	}

	public long saveToFile(String path) throws IOException {
		return saveToFile(path, false);
	}

	public long resumeSaveToFile(String path) throws IOException {
		return saveToFile(path, true);
	}

	public static long getFilePos(String path) throws IOException {
		File f = new File(path);
		if (f.exists())
			return f.length();
		else
			return 0;
	}

	public long writeStream(OutputStream os, boolean close) throws IOException {
		mis.assertStart();

		int len = mis.readInt();
		long l = len;
		try {
			l = mis.readStream(os);
		} finally {
			if (close)
				IOUtils.closeOutputStream(os);
		}

		mis.assertEnd();

		return l;
	}
}
