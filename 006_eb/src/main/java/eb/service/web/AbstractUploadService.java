/*
 * Runs a multipart upload through a fixed sequence of subclass hooks, inside a transaction unless
 * useTransaction returns false. By default processParam handles the form parameters first. Then
 * the abstract processFileItem receives each FileItem with its bare file name. If
 * processFirstParam returns false, that order is reversed. A false result from either hook becomes
 * an exception, which triggers rollback and a transaction rollback before it is rethrown. The
 * transaction is closed in the finally block. processNoFile runs when no items arrive, and
 * processFinish and okMsg end a successful run.
 */
package eb.service.web;

import eb.dao.utils.TransactionManager;
import eb.io.FileUtils;
import eb.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;

public abstract class AbstractUploadService implements UploadService {
	
	public String getEncoding(){
		return null;
	}
	
	protected abstract boolean processParam(
			Map<String, String> mParam) throws Exception;

	protected abstract boolean processFileItem(Map<String, String> mParam, String fieldName, String fileName, 
			InputStream is) throws Exception;
	
	public String process(
			Map<String, String> mParam, List<FileItem> vFile) throws Exception{
		boolean hasFile = false;
		try {
			// useTransaction is called again for commit, rollback and close, so an override must
			// return the same value on every call.
			if (useTransaction())
				TransactionManager.openTransaction();
			
			if (processFirstParam()){
				if (!processParam(mParam))
					throw new Exception("处理参数返回false"); 
				
				hasFile = processFileItem(mParam, vFile);
				if (!hasFile)
					processNoFile();
			}
			else{
				hasFile = processFileItem(mParam, vFile);
				if (!hasFile)
					processNoFile();
				
				if (!processParam(mParam))
					throw new Exception("处理参数返回false"); 
			}

			processFinish();
			
			if (useTransaction())
				TransactionManager.commitTransaction();
			
			return okMsg();
		} catch (Exception e) {
			// The subclass cleanup hook runs before the transaction rollback. The original
			// exception is then rethrown unchanged.
			rollback();
			
			if (useTransaction())
				TransactionManager.rollbackTransaction();
			
			throw e;
		}
		finally{
			if (useTransaction())
				TransactionManager.closeTransaction();
		}
	}
	
	private String getFileName(String fileName) {
		// Strips any client-side directory. The backslash is checked first, so "C:\dir\a.txt"
		// gives "a.txt" and "dir/a.txt" gives "a.txt".
		if (fileName.contains("\\")) { return fileName.substring(fileName
				.lastIndexOf("\\") + 1); }
		if (fileName.contains("/")) { return fileName
				.substring(fileName.lastIndexOf("/") + 1); }

		return fileName;
	}
	
	
	private boolean processFileItem(Map<String, String> mParam, List<FileItem> vFile) throws Exception {
		boolean hasFile = false;
		if (!vFile.isEmpty()) {
			Iterator<FileItem> iter = vFile.iterator();
			while (iter.hasNext()) {
				// Set for every item, so a non-empty list counts as having a file whatever the
				// item names are.
				hasFile = true;
				
				FileItem fis = iter.next();
				String fieldName = fis.getFieldName();
				String fileName = getFileName(fis.getName());
				InputStream is = fis.getInputStream();
				// Processing stops at the first item whose handler returns false. Items before it
				// have already been handled.
				if (!processFileItem(mParam, fieldName, fileName, is))
					throw new Exception("处理上传的数据返回false. [" + fieldName + "," + fileName + "]");
			}
		}
		
		return hasFile;
	}	
	
	
	protected String getOp(Map<String, String> mParam){
		return mParam.get("op");
	}
	
	
	protected  byte[] toBytes(InputStream is)
	throws Exception{
		return IOUtils.toBytes(is);
	}
	

	protected void streamCopy(InputStream is, OutputStream os)
	throws Exception{
		IOUtils.streamCopy(is, os, true, true);
	}

	
	protected void saveToFile(InputStream is, String fn) throws Exception{
		FileOutputStream fos = new FileOutputStream(fn);
		
		streamCopy(is, fos);
	}

	protected void rollback(){
	}
	
	
	protected boolean useTransaction(){
		return true;
	}
	
	
	protected boolean processFirstParam(){
		return true;
	}
	
	protected void processNoFile() throws Exception{
	}
	
	protected void processFinish() throws Exception{		
	}
	
	
	protected String  okMsg(){
		return null;
	}
	
	/**
	 * Normalizes the store path, adds a trailing separator and creates the directory before
	 * returning it. The method synchronizes on the service instance.
	 */
	protected synchronized String format(String storePath) {
		String path = IOUtils.formatFilePath(storePath);
		if (!path.endsWith(File.separator))
			path += File.separator;
		
		FileUtils.makeDir(path);
		
		return path;
	}	
	
	protected String getStorePath(){
		return null;
	}	
}
