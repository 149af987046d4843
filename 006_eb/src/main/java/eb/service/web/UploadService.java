/*
 * Contract for upload handlers that UploadServlet instantiates by class name and calls with the
 * form fields and file items.
 */
package eb.service.web;

import eb.service.Service;

import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;

public interface UploadService  extends Service{
	
	/** 操作类型 */
	public static final String PARAM_OP = "op";
	
	String getEncoding();
	String process(Map<String, String> mParam, List<FileItem> vFile)
        throws Exception;
}
