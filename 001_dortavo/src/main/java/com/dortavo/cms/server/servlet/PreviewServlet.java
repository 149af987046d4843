/*
 * Shows a preview of one info record, looked up by the "id" request parameter. Relative image
 * links in its body are rewritten to context-rooted ones, and the request is forwarded to
 * /cms/view.jsp with the record as request attribute "T_Cms_Info". GET delegates to POST, so both
 * verbs behave the same.
 */
package com.dortavo.cms.server.servlet;

import com.dortavo.cms.shared.model.T_Cms_Info;

import eb.dao.DataAccessException;
import eb.dao.IBeanDAO;
import eb.dao.impl.BeanDAOImpl;
import eb.pub.Utils;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PreviewServlet extends HttpServlet{

	private static final long serialVersionUID = 1L;

	private static final Log log = LogFactory.getLog(PreviewServlet.class);
	private IBeanDAO<T_Cms_Info> infoDao;
	/**
	 * One DAO is created per servlet instance in init and shared by all requests.
	 */
	public void init(){
		infoDao = new BeanDAOImpl();
	}
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request, response);
	}
	
	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		String infoId = request.getParameter("id");
		// A missing or empty id fails with ServletException instead of redirecting.
		if(Utils.isEmpty(infoId)){
			throw new ServletException("非法访问！");
		}
		T_Cms_Info info = new T_Cms_Info();
		info.setId(infoId);
		try {
			info = infoDao.get(info);
			// A missing record redirects to /404.jsp, while a DataAccessException below redirects
			// to /public/404.jsp.
			if(info == null){
				log.error("信息已不存在！ id="+infoId);
				response.sendRedirect(request.getContextPath()+"/404.jsp");
				return;
			}
			String nr = info.getNr();
			// replaceAll treats its first argument as a regular expression, so each "." matches
			// any character. For example, with context "/app", "../../ckeShow.do?path=x" becomes
			// "/app/ckeShow.do?path=x", the same form that PicUploadServiceImpl.okMsg yields under
			// the context root.
			if(nr.contains("../../ckeShow.do")){
				nr = nr.replaceAll("../../ckeShow.do", request.getContextPath()+"/ckeShow.do");
				info.setNr(nr);
			}
			request.setAttribute("T_Cms_Info", info);
			this.getServletContext().getRequestDispatcher("/cms/view.jsp").forward(request, response);
		} catch (DataAccessException e) {
			e.printStackTrace();
			response.sendRedirect(request.getContextPath()+"/public/404.jsp");
		}
	}
}
