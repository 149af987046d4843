/*
 * Guards each request. After resetting SessionManager's thread state, it lets listed paths and the
 * context root through unchecked. It redirects to the logout page when the session lacks an
 * "ebuser" value, records the session id for the thread, and, unless the page is exempt, checks
 * the URI against the user's menu parameters. init fills the static lists and pages from init
 * parameters or defaults, so it must run before doFilter.
 */
package eb.service.web;

import eb.pub.Utils;
import eb.session.SessionManager;
import eb.session.SessionUtils;
import eb.user.model.ClientUser;
import eb.user.model.TMenu;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WebSessionFilter implements Filter {
	private static final Log log = LogFactory.getLog(WebSessionFilter.class);
	
	/** 失败重定向URL */
	private static String LOGOUT_PAGE;
	
	/** 不进行过滤的URI */
	private static String[] NO_FILTER_PATH;
	
	/** 应用名称 */
	private static String appName;
	
	/** 无权限跳转页面 */
	private static String NORIGHT_PAGE = null;
	
	/** 不进行权限检查的页面 */
	private static String[] NOTCHECK_PAGE;
	
	protected String getAppName() {
		if(appName==null) return "";
		return "[" + appName + "] ";
	}
	
	public void init(FilterConfig fc) throws ServletException {
		//获取工程名
		String path = fc.getServletContext().getRealPath(File.separator); 
		if(path!=null){
			if(path.endsWith(File.separator)){
				path = path.substring(0, path.length()-1);
				if(path.endsWith(File.separator)) path = path.substring(0, path.length()-1);
			}
			int idx = path.lastIndexOf(File.separator);
			if(idx > 0){
				appName = path.substring(idx+1);
			}
		}
		//获取不进行filter的url
		String noFilter = fc.getInitParameter("NO_FILTER");
		// Entries are split on commas and used without trimming, so a space after a comma becomes
		// part of the pattern.
		if(noFilter != null && noFilter.trim().length() > 0)
			NO_FILTER_PATH = noFilter.split(",");
		else
			NO_FILTER_PATH = new String[]{"login.jsp", "login.do","logout.jsp"};
		
		//获取logout地址
		String logout = fc.getInitParameter("LOGOUT_PAGE");
		if(logout != null && logout.trim().length()>0) {
			// Ensures the URL carries timeout=true: "/out.jsp" becomes "/out.jsp?timeout=true" and
			// "/out.jsp?a=1" becomes "/out.jsp?a=1&timeout=true".
			if(logout.contains("?")) {
				if(logout.contains("?timeout=true")) LOGOUT_PAGE = logout;
				else LOGOUT_PAGE = logout + "&timeout=true";
			}else {
				LOGOUT_PAGE = logout + "?timeout=true";
			}
		}else {
			LOGOUT_PAGE = "/logout.jsp?timeout=true";
		}
		
		//获取无权限页面
		NORIGHT_PAGE = fc.getInitParameter("NORIGHT_PAGE");
		if(Utils.isEmpty(NORIGHT_PAGE)){
			NORIGHT_PAGE = "/pages/no_right.jsp";
		}
		
		//获取不检查页面
		String notCheck = fc.getInitParameter("NOTCHECK_PAGE");
		if(!Utils.isEmpty(notCheck))
			NOTCHECK_PAGE = notCheck.split(",");
		else
			NOTCHECK_PAGE = new String[]{"/index.html","/main/hosted.html", "/index.jsp"};
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException,ServletException {
		// Reset first so that state left on this thread by an earlier request does not carry over.
		SessionManager.getInstance().resetThreadLocal();
		HttpServletRequest req = (HttpServletRequest) request;
		String uri = req.getRequestURI();
		String contextPath = req.getContextPath();
		
		if(log.isDebugEnabled()) {
			log.debug(getAppName()+uri);
		}
		
		//过滤无效URI + 工程URI
		boolean filterFlag = true;
		// Path parameters are removed before matching, so "/app/login.do;jsessionid=X" becomes
		// "/app/login.do"; an entry matches anywhere in that string.
		String filterUri = uri.replaceAll(";[^/]*", "");
		for (String filter : NO_FILTER_PATH) {
			if (filterUri.indexOf(filter) > -1) {
				filterFlag = false;
				break;
			}
		}
		// Exempt paths and the bare context root, with or without a trailing slash, skip both the
		// session check and the permission check.
		if (!(filterFlag && !uri.equals(contextPath) && !uri.equals(contextPath + "/"))) {
			filterChain.doFilter(request, response);
			return;
		}
		
		//session验证
		HttpSession session = SessionUtils.getSession((HttpServletRequest) request);
		HttpServletResponse resp = (HttpServletResponse) response;
		if(!this.checkSessionValue(session)) {
			StringBuilder sb = new StringBuilder();
			sb.append(this.getAppName()).append("会话已过期或用户未登录!");
			if(session==null){
				sb.append("(is null)");
			}else{
				sb.append("(values is null)");
			}
			log.info(sb.toString());
			resp.sendRedirect(contextPath+LOGOUT_PAGE);
			return;
		}
		String sessionId = session.getId();
		SessionManager.getInstance().setThreadSessionId(sessionId);
		
		//权限控制检查
		boolean checkRight = true;
		// The no-right page itself is never checked; NOTCHECK_PAGE entries are prefixed with the
		// context path and matched as substrings of the URI.
		if(!uri.endsWith(NORIGHT_PAGE)) {
			for(String page : NOTCHECK_PAGE) {
				if(uri.contains(contextPath+page)) {
					checkRight = false;
					break;
				}
			}
		}else {
			checkRight = false;
		}
		if(checkRight) {
			ClientUser cu = (ClientUser)session.getAttribute("client_user");
			// Missing user or menu data only logs a warning, and the request continues without a
			// menu check.
			if(cu==null || Utils.isEmpty(cu.getvMenu())) {
				log.warn("clientUser is null or rolemenu is empty!");
			}else { 
				List<TMenu> menus = cu.getvMenu();
				boolean hasMenuRight = false;
				for(TMenu menu : menus){
					// A menu with an empty param grants access, as does any menu whose param
					// occurs in the URI; only when neither holds is the user redirected.
					if(Utils.isEmpty(menu.getParam())){
						hasMenuRight = true;
						continue;
					}else{
						if(uri.contains(menu.getParam())) {
							hasMenuRight = true;
							break;
						}
					}
				}
				if(!hasMenuRight) {
					resp.sendRedirect(contextPath+NORIGHT_PAGE);
					return;
				}
			}
		}
		
		filterChain.doFilter(request, response);
	}

	/**
	 * 验证session中的值
	 * @param session
	 * @return
	 */
	protected boolean checkSessionValue(HttpSession session) {
		// The session counts as valid only when it exists and holds an "ebuser" attribute.
		if(session == null) return false;
		return session.getAttribute("ebuser")!=null;
	}
	
	public void destroy() {}
}
