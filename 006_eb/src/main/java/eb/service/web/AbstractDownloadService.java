/*
 * Base class for download services that stream one file from disk. Subclasses supply getRealPath,
 * and this class checks that the path names an existing regular file, reports its length and
 * copies its bytes to the output stream. checkParam stores the length in len, and getContentLength
 * reuses it. If checkParam has not stored it, getContentLength measures the file on demand. The
 * content type is a fixed download type, and logEnable returns false unless a subclass overrides
 * it.
 */
package eb.service.web;

import eb.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract  class AbstractDownloadService  implements DownloadService {
	private static final Log log = LogFactory.getLog(AbstractDownloadService.class);

	private final static String CONTENT_TYPE = "application/x-download;charset=UTF-8";

	/**
	 * Cached file length. Zero means not yet known, so an empty file is measured again on each
	 * call.
	 */
	private int len;
	
	/**
	 * Application root directory. It is static, so every instance and subclass shares it.
	 * AppFileDownloadService puts it in front of request paths.
	 */
	public static String AppRealDir = null;
	

	public String getContentType(){
		return CONTENT_TYPE;
	}
	
	public int getContentLength(){
		try {
			if (len == 0){
				File f = new File(getRealPath());
				len = getFileLength(f);
			}

			return len;
		} catch (Exception e) {
			// Returns -1 when getRealPath throws, meaning the length is unknown.
			return -1;
		}
	}	
	
	private int getFileLength(File f){
		long l = f.length();
		// A file over Integer.MAX_VALUE bytes reports -1 rather than a truncated int.
		if (l > Integer.MAX_VALUE)
			return -1;
		
		return (int)l;
	}
	
	
	protected abstract String getRealPath() throws Exception;

	
	public void write(OutputStream os) throws Exception{
		String realPath = getRealPath();
		fileWrite(realPath, os);
	}
	
	public boolean logEnable() {
		return false;
	}
	
	public void checkParam() throws Exception{
		String filePath = getRealPath();
		File f = new File(filePath);
		if (!f.exists()){
			if (log.isDebugEnabled()) log.debug("文件不存在: " + filePath);
			
			throw new IOException("文件不存在:" + f.getName());
		}
		
		if (!f.isFile()){
			if (log.isDebugEnabled()) log.debug("必须为文件:" + filePath);
			
			throw new IOException("必须为文件:" + f.getName());
		}
		
		// Stores the length so a later getContentLength call skips the file lookup.
		len = getFileLength(f);
	}
	
	
	protected String format(String path){
		String value = IOUtils.formatFilePath(path);
		
		// Ensures a trailing separator, so a caller can append a file name directly.
		if (!value.endsWith(File.separator))
			value += File.separator;
		
		return value;
	}
	
	protected void fileWrite(String filePath, OutputStream os) throws IOException{
		File f = new File(filePath);
		if (!f.exists())
			throw new IOException("文件不存在:" + filePath);
		
		if (!f.isFile())
			throw new IOException("必须为文件:" + filePath);
		
		FileInputStream fis = new FileInputStream(f);
		IOUtils.streamCopy(fis, os, true, false);
	}
	
	protected String getStorePath(){
		return null;
	}
}
