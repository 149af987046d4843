/*
 * Performs single sign-on by exchanging the request's rpc id through LoginService for a LoginUser.
 * The LoginUser's status decides the outcome: the user data is saved to the session, an older
 * login is forced out and the login retried, or an exception is raised. init fills the static
 * settings and appName that doPost and ssoLogin read later, so it must run first. doPost, which
 * doGet calls, redirects to the error page on any failure; otherwise it redirects to the requested
 * url if isLocalUrl accepts it, or else to the home page.
 */
package eb.service.web;

import eb.io.IOUtils;
import eb.service.ServiceFactory;
import eb.session.SessionManager;
import eb.session.SessionUtils;
import eb.user.IUserMsgParser;
import eb.user.LoginService;
import eb.user.LoginUser;
import eb.user.UserService;
import eb.user.model.TUserProfile;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SsoLoginServlet  extends HttpServlet {
	private static final Log log = LogFactory.getLog(SsoLoginServlet.class);
	
	/** 用户解析器 */
	protected static IUserMsgParser umParser = null;
	
	/** 应用名称 */
	protected String appName = null;
	
	/** 服务器Ip */
	protected static String serverIp = null;
	
	/** session超时 */
	protected static int sessionTimeout = 0;
	
	/** 错误页面 */
	private static String ERROR_URL = "login.htm";
	
	/** 登录成功页面 */
	private static String HOME_URL = "index.htm";
		
	/**
	 * Returns a log prefix such as "[web] ", or an empty string while no name is known, so callers
	 * can always concatenate it.
	 */
	public String getAppName() {
		if(appName==null) return "";
		return "[" + appName + "] ";
	}
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		//获取应用名称
		String path = config.getServletContext().getRealPath(File.separator);  
		if(path!=null){
			if(path.endsWith(File.separator)){
				path = path.substring(0, path.length()-1);
				if(path.endsWith(File.separator)) {
					path = path.substring(0, path.length()-1);
				}
			}
			int idx = path.lastIndexOf(File.separator);
			// When the only separator is at index 0, or there is none, appName keeps its earlier
			// value.
			if(idx > 0){
				appName = path.substring(idx+1);
			}
		}
		
		//获取登录成功页面
		String value = config.getInitParameter("HOME_PAGE");
		if(value!=null) {
			HOME_URL = value;
		}
		
		//获取错误页面
		value =config.getInitParameter("ERROR_PAGE");
		if(value!=null) {
			ERROR_URL = value;
		}
		
		//获取Session超时
		value = config.getInitParameter("sessionTimeout");
		if(value!=null) {
			value = value.trim();
			try {
				sessionTimeout = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				if(log.isInfoEnabled())
					log.info("获取sessionTimeout出错", e);
			}
		}
		
		//获取用户解析器
		value = config.getInitParameter("UserMsgParser");
		if(value!=null) {
			try {
				umParser = (IUserMsgParser) IOUtils.newInstance(value);
			} catch (Exception e) {
				log.info("实例化用户解析类出错", e);
			}
		}
		
		//获取本地IP
		serverIp = IOUtils.getLocalIp();
	}
	
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		request.setCharacterEncoding("UTF-8");
		
		String rpcid = request.getParameter("rpc");
		String url = request.getParameter("url");
		// Without the rpc id there is nothing to exchange, so the request goes straight to the
		// error page.
		if(rpcid==null) {
			if(log.isDebugEnabled())
				log.debug("rpcid is null");
			response.sendRedirect(request.getContextPath()+ERROR_URL);
			return;
		}
		
		long t = 0;
		try {
			if(log.isDebugEnabled())
				t = System.currentTimeMillis();
			ssoLogin(rpcid, request, response);
			if(log.isDebugEnabled()) {
				StringBuilder sb = new StringBuilder();
				sb.append(getAppName()).append(" [sso] <time=").append(System.currentTimeMillis()-t).append("ms> ");
				log.debug(sb.toString());
			}
		} catch (Exception e) {
			if(log.isDebugEnabled()) {
				log.debug("单点登录异常:"+ rpcid + "->" + url, e);
			}
			response.sendRedirect(request.getContextPath()+ERROR_URL);
			return;
		}
		
		// A missing url, or one that isLocalUrl rejects, is replaced by the home page under the
		// context path.
		if(url==null || !isLocalUrl(url, request)) {
			url = request.getContextPath() + HOME_URL;
		}
		
		SessionManager.getInstance().setSsoLogin(true);
		
		response.sendRedirect(url);
	}
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		this.doPost(req, resp);
	}
	
	/**
	 * Accepts a target only if it is relative, or an http/https URL whose host equals the
	 * request's server name, ignoring case. Characters 0x00 to 0x20 are stripped and backslashes
	 * turned into slashes first, so "\\host\a" becomes "//host/a" and is rejected as
	 * scheme-relative.
	 */
	private static boolean isLocalUrl(String url, HttpServletRequest request) {
		String u = url.replaceAll("[\\x00-\\x20]", "").replace('\\', '/');
		if(u.startsWith("//")) return false;
		// A leading scheme such as "https:" sends the string to URI parsing, and a parse failure
		// is rejected; a string without a scheme falls through to true.
		if(u.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
			try {
				URI uri = new URI(u);
				String scheme = uri.getScheme();
				return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
						&& request.getServerName().equalsIgnoreCase(uri.getHost());
			} catch (URISyntaxException e) {
				return false;
			}
		}
		return true;
	}
	
	private boolean ssoLogin(String rpcid, HttpServletRequest request, HttpServletResponse response) throws Exception {
		//初始化session
		SessionUtils.initSessionUser(request, sessionTimeout, null);

		//登录判断
		LoginService ls = ServiceFactory.createService(LoginService.class);
		// Only the logged-in status returns normally and only force-logout retries; a null result
		// and every other status throw, so doPost redirects to the error page.
		LoginUser lu = ls.rpcSsoLogin(rpcid);
		if(lu==null){
			throw new Exception("登录失败，返回空");
		}else if(lu.getStatus()==LoginUser.STATUS_LOGINED) {
			//登录成功
			
			//用户解析
			if(umParser!=null) umParser.parseUserMsg(lu.getSid(), lu.getUserObject());
			
			//保存用户信息到client-session
			Object userObject = lu.getUserObject();
			if(userObject != null) SessionManager.getInstance().setValueToSession("userObject", userObject);
			
			//保存用户权限信息
			List<TUserProfile> vProfile = lu.getvUserProfile();
			if(vProfile!=null && !vProfile.isEmpty()) SessionManager.getInstance().setValueToSession("userProfile", vProfile);
			
			return true;
		}else if(lu.getStatus()==LoginUser.STATUS_MAXUSERLIMITED) {
			throw new Exception("登录失败，已达到最大用户数, 请与管理员");
		}else if(lu.getStatus()==LoginUser.STATUS_FOURCELOGOUT){
			//用户受限征兆，可能重复登录
			String sessionid = lu.getSessionId();
			if(log.isDebugEnabled()) log.debug("旧SessionID:"+sessionid);
			// "JSESSIONID=" is 11 characters, so substring(11) leaves only the id; an id without
			// that prefix is used as it is.
			if(sessionid!=null&&sessionid.startsWith("JSESSIONID=")) {
				sessionid = sessionid.substring(11);
				if(log.isDebugEnabled()) log.debug("新SessionID:"+sessionid);
			}
			HttpSession session = SessionManager.getInstance().getSession(sessionid);
			// A live old session is made the thread's current session before fourceLogout runs;
			// otherwise only the stored force-logout flag for the sid is changed.
			if(session!=null){
				SessionManager.getInstance().setThreadSessionId(sessionid);
				UserService us = ServiceFactory.createService(UserService.class);
				us.fourceLogout(lu.getSid());
				if(log.isDebugEnabled()) log.debug("旧session存在,强制退出:"+lu.getSid());
			}else{
				UserService us = ServiceFactory.createService(UserService.class);
				us.setLoginUserFoceLogout(lu.getSid(), lu.getSid());
				if(log.isDebugEnabled()) log.debug("旧Session不存在,更改数据库标志,允许登录: "+lu.getSid());
			}
			
	      	if(log.isDebugEnabled()) log.debug("强制用户退出,重新登录: "+lu.getSid());
	      	
			//重新初始化session后，递归登录
	      	SessionUtils.initSessionUser(request, sessionTimeout, null);
	      	
	      	// The session is re-initialised and the whole login is repeated with the same rpc id,
	      	// so the next status decides the outcome; each further force-logout status adds
	      	// another recursive call.
	      	return ssoLogin(rpcid, request, response);
		}else if(lu.getStatus()==LoginUser.STATUS_REPEATLOGIN){
			throw new Exception("你已登录,不允许重复登录");
		}else{
			throw new Exception("登录失败，未知登录状态:" + lu.getStatus());
		}
	}
}
