/*
 * Serves one resource, chosen by zyid, in the way chosen by ty; POST behaves exactly like GET. It
 * loads the Ts_Wkzy record inside an opened and closed TransactionManager session. For ty=2 it
 * also adds one to the view count and saves only that column. Any load or close failure becomes a
 * ServletException. Preview forwards to a JSP with wkid and mimeType attributes, while display and
 * play both stream the stored file; any other ty writes nothing after the lookup.
 */
package com.dortavo.znts.wk.server.servlet;

import com.dortavo.znshare.server.StorePathUtil;
import com.dortavo.znts.res.server.servlet.SuffixContentTypeMap;
import com.dortavo.znts.wk.shared.model.Ts_Wkzy;

import eb.dao.DataAccessException;
import eb.dao.impl.BeanDAOImpl;
import eb.dao.utils.TransactionManager;
import eb.pub.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 按参数 ty 预览(0)、显示(1)或播放(2)资源 zyid。
 */
public class ShowDocServlet extends HttpServlet {
	private static final Log log = LogFactory.getLog(ShowDocServlet.class);
	private static final long serialVersionUID = 1L;
	static final String ACTION_PREVIEW = "0";
	static final String ACTION_DISPLAY = "1";
	static final String ACTION_PLAY = "2";

	
	/**
	 * Created once in init and shared by every request this servlet instance handles.
	 */
	private BeanDAOImpl<Ts_Wkzy> dao ;
    public void init() {
    	dao = new BeanDAOImpl<Ts_Wkzy>();
    }
    
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		
		String zyid=request.getParameter("zyid");
		String ty=request.getParameter("ty");
		if(log.isDebugEnabled()){
			log.debug("zyid="+zyid+"; ty="+ty);
		}
		Ts_Wkzy jxzyxx=null;
		if(Utils.isEmpty(zyid)||Utils.isEmpty(ty)){
			throw new ServletException("缺少必须参数！");
		}
		
		try{
			jxzyxx=new Ts_Wkzy();
			jxzyxx.setId(zyid);
			// The session is closed in the finally block even when get or update throws, and a
			// failed close also discards the loaded record so that the request fails.
			TransactionManager.openNoneTransaction();
			jxzyxx=dao.get(jxzyxx);
			if(ACTION_PLAY.equals(ty)){
				//播放的话，需要统计资源播放次数
				jxzyxx.setCkcs(jxzyxx.getCkcs()+1);
				// Writes only the CKCS column, so other fields are untouched; for example, a count
				// of 5 becomes 6. ty=1 streams the same file without counting.
				dao.update(jxzyxx, new String[]{"CKCS"});
			}
		}catch(Exception e){
			e.printStackTrace();
			jxzyxx=null;
		}finally{
			try{
				TransactionManager.closeTransaction();
			}catch(DataAccessException e){
				jxzyxx=null;
			}
		}
		if(jxzyxx==null){
			throw new ServletException("系统查不到相关资源~！zyid="+zyid);
		}
		
		request.setAttribute("wkid", zyid);
		if(ACTION_PREVIEW.equals(ty)){
			
			String sourceFile=jxzyxx.getWjlj();
			//我们根据文件所附带的的后缀分析
			String suffix=sourceFile.substring(1+sourceFile.lastIndexOf("."));
			jxzyxx.setMimeType(SuffixContentTypeMap.getContentType(suffix));
			request.setAttribute("mimeType", jxzyxx.getMimeType());
			String pageUrl="/player/preview.jsp";
			response.setContentType("text/html; charset=UTF-8");
			// A forward rather than a redirect keeps wkid and mimeType readable as request
			// attributes in preview.jsp.
			getServletContext().getRequestDispatcher(pageUrl).forward(request,response);
			
		}else if(ACTION_DISPLAY.equals(ty)){
			
			displayDoc(request,response,jxzyxx);
			
		}else if(ACTION_PLAY.equals(ty)){
			
			playVideo(request,response,jxzyxx);
		}
		
	}

	/**
	 * Display shares the streaming path, so the document is sent with the content type mapped from
	 * its suffix.
	 */
	private void displayDoc(HttpServletRequest request,HttpServletResponse response,Ts_Wkzy jxzyxx) throws ServletException, IOException {
		playVideo(request,response,jxzyxx);
	}
	private void playVideo(HttpServletRequest request,HttpServletResponse response,Ts_Wkzy jxzyxx) throws ServletException,IOException{
		if(log.isDebugEnabled()){
			log.debug("playVideo Begin...");
		}
		FileInputStream fis = null;
		OutputStream out = null ;
		try {
			String rootPath=StorePathUtil.getPubStorePath();
			// The stored path is appended straight to the store root with no separator added
			// between them.
			String sourceFile=rootPath+jxzyxx.getWjlj();
			File f = new File(sourceFile);
			//我们根据文件所附带的的后缀分析
			String suffix=sourceFile.substring(1+sourceFile.lastIndexOf("."));
			
			// reset discards any headers or buffered output before the type and length are set; on
			// an already committed response it throws IllegalStateException.
			response.reset();
			response.setContentType(SuffixContentTypeMap.getContentType(suffix));
			response.setContentLength((int) f.length());
			fis = new FileInputStream(f);

			out = new BufferedOutputStream(response.getOutputStream());
			byte[] bytes = new byte[1024];
			int length;
			// Copies in 1024-byte chunks, writing only as many bytes as each read returned, until
			// read gives -1 at end of file.
			while((length=fis.read(bytes))!=-1){
				out.write(bytes, 0, length);
			}
			fis.close();
			out.flush();
		} finally {
			if(fis!=null) fis.close();
			if(out!=null) out.close();
		}
		if(log.isDebugEnabled()){
			log.debug("playVideo End...");
		}
	}
	/**
	 * Reads the same zyid and ty parameters, so form posts and links behave alike.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		this.doGet(request, response);
	}

}
