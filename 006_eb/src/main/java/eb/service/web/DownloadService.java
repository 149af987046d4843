/*
 * Describes one download: taking in and checking parameters, reporting the content type, length
 * and file name, and writing the body to a stream. logEnable is a per-service flag.
 */
package eb.service.web;

import eb.service.Service;

import java.io.OutputStream;
import java.util.Map;

public interface DownloadService extends Service{
	public String getContentType();
	
	public int getContentLength();
	
	public String getDownloadName();
	
	public void initParam(Map<String, String> mParam) throws Exception;
	
	public void checkParam() throws Exception;

	public void write(OutputStream os) throws Exception;
	
	public boolean logEnable();
}
