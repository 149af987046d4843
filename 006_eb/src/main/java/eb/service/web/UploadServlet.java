/*
 * Handles multipart uploads. The request is parsed into a map of field values and a list of file
 * items. The field "impl" names an UploadService class, which is checked, instantiated and given
 * both, and responseMsg turns its returned message into the response. Failures are reported
 * through responseMsg as unsuccessful, except IOException, which is rethrown. The thread's session
 * id is cleared on every exit path.
 */
package eb.service.web;

import eb.io.IOUtils;
import eb.service.ServletUtils;
import eb.session.SessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UploadServlet extends HttpServlet{
	private static final Log log = LogFactory.getLog(UploadServlet.class);
	private static final long serialVersionUID = 1L;
	private static final String CONTENT_TYPE = "text/html; charset=utf-8";

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response)  throws ServletException, IOException {
		request.setCharacterEncoding("UTF-8");
		String value = null;
		String filename;
		Map<String, String> mParam = new HashMap<String, String>();
		List<FileItem> vFile = new ArrayList<FileItem>();
		DiskFileItemFactory    		factor 			= new DiskFileItemFactory();
        ServletFileUpload    		fileUpload  	= new ServletFileUpload(factor); 
		try{
			List vFileItem=fileUpload.parseRequest(request);
			Iterator iter = vFileItem.iterator();
			while (iter.hasNext()) {
				FileItem item = (FileItem) iter.next();
				String fieldName = item.getFieldName();
				// Form fields are decoded as UTF-8; a repeated field name keeps only its last
				// value in mParam, while every file item is kept in vFile.
				if (item.isFormField()) {
					//普通表单数据
					value = item.getString("UTF-8");
					mParam.put(fieldName, value);
				}else{
					//文件数据，参数中记录文件名
					filename = getFileName(item.getName());
					// A file field maps to the file's base name, so a service finds the name by
					// field and the content in vFile.
					mParam.put(fieldName, filename);
					vFile.add(item);
				}
			}
		}catch(Exception e){
			if(log.isDebugEnabled()) log.debug("处理上传参数失败", e);
			// Cleared here because this return comes before the try block whose finally clears it.
			SessionManager.getInstance().setThreadSessionId(null);
			this.responseMsg(false, e.getMessage(), request, response);
			return;
		}
		
		String impl = mParam.get("impl");
		if(impl==null){
			String errmsg = "没有设置实现类";
			log.error(errmsg);
			SessionManager.getInstance().setThreadSessionId(null);
			this.responseMsg(false, errmsg, request, response);
			return;
		}
		
		UploadService service = null;
		try{
			// The class is loaded without initialisation and checked to be an UploadService before
			// newInstance runs, so an unrelated class name ends in an error reply.
			checkServiceClass(impl);
			service = (UploadService)IOUtils.newInstance(impl);
			
			response.setContentType(CONTENT_TYPE);
			if(service.getEncoding()!=null) {
				response.setCharacterEncoding(service.getEncoding());
			}
			
			//调用上传服务
			String msg = service.process(mParam, vFile);
			// A null result is treated as success with a default message.
			if(msg==null) {
				msg = "操作成功";
			}
			this.responseMsg(true, msg, request, response);
		}catch(IOException ioe){
			if(log.isDebugEnabled()) {
				log.debug("IO异常", ioe);
			}
			// Rethrown after logging; the finally block still clears the thread session id.
			throw ioe;
		}catch(Exception e){
			if(log.isDebugEnabled()) {
				log.debug("操作失败", e);
			}
			this.responseMsg(false, e.getMessage(), request, response);
			return;
		}finally{
			SessionManager.getInstance().setThreadSessionId(null);
		}
	}
	
	/**
	 * The message's type picks the reply. Text is prefixed with "1" on success or "0" on failure,
	 * so "done" becomes "1done". A forward dispatches to data as a path, and a redirect goes to
	 * the context path plus "/" plus data. JSON is written through JsonUtils, and any other type
	 * writes the data without a prefix.
	 */
	protected void responseMsg(boolean isSuccess, String msg, HttpServletRequest request, HttpServletResponse response)  throws ServletException, IOException {
		UploadResult result = new UploadResult(msg);
		if(UploadResult.TY_TEXT.equals(result.getTy())){
			String str = isSuccess?"1":"0";
			ServletUtils.responseHtmlMsg(str + result.getData(), response);
		}else if(UploadResult.TY_URL_FOWARD.equals(result.getTy())){
			request.getRequestDispatcher(result.getData()).forward(request, response);
		}else if(UploadResult.TY_URL_REDIET.equals(result.getTy())){
			String url = request.getContextPath() + "/" + result.getData();
			response.sendRedirect(url);
		}else if(UploadResult.TY_JSON.equals(result.getTy())){
			JsonUtils.jsonResponse(result.getData(), request, response);
		}else{
			//普通文本
			ServletUtils.responseHtmlMsg(result.getData(), response);
		}
	}
	
	private void checkServiceClass(String impl) throws ClassNotFoundException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if(loader == null) {
			loader = UploadServlet.class.getClassLoader();
		}
		Class<?> cls = Class.forName(impl, false, loader);
		if(!UploadService.class.isAssignableFrom(cls)) {
			throw new IllegalArgumentException("实现类无效");
		}
	}
	
	/**
	 * Keeps the text after the last backslash or, when there is none, after the last slash:
	 * "C:\dir\a.txt" and "dir/a.txt" both give "a.txt".
	 */
	private String getFileName(String fileName){
		if(fileName.contains("\\")){
			return fileName.substring(fileName.lastIndexOf("\\")+1);
		}else if(fileName.contains("/")){
			return fileName.substring(fileName.lastIndexOf("/")+1);
		}else{
			return fileName;
		}
	}
}
