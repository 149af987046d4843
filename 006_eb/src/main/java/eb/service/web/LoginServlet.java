/*
 * Handles login form posts. Each POST first logs out any user already bound to the caller's
 * session. It then picks a synchronous flow, which redirects or forwards to pages, when the sync
 * parameter is exactly "Y", and a JSON flow otherwise. Both flows check the verification code when
 * enabled, prepare the session and call the login overload chain. That chain asks LoginService to
 * authenticate, stores user data in the session, sets the auth-token cookie and returns 0, or
 * returns 4 when several users match. Page paths, the cookie name and the flags are static fields
 * that init overwrites from servlet init parameters, so every instance sees the last values set.
 */
package eb.service.web;

import eb.io.IOUtils;
import eb.pub.Utils;
import eb.service.ServiceFactory;
import eb.session.SessionManager;
import eb.session.SessionUtils;
import eb.user.IUserMsgParser;
import eb.user.LoginService;
import eb.user.LoginUser;
import eb.user.User;
import eb.user.UserService;
import eb.user.model.TUserProfile;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LoginServlet extends HttpServlet{

	protected final Log log = LogFactory.getLog(getClass());
	private static final long serialVersionUID = 1L;
	/**
	 * Name of the cookie that carries the session id after a successful login; the
	 * AUTH_TOKEN_COOKIE init parameter can replace it.
	 */
	protected static String AUTH_TOKEN_COOKIE = "authToken";
	protected static String FORCELOGOUT_PAGE = "/login/forcelogout.do";
	protected static String FAILD_PAGE = "/login/login.jsp";	
	protected static String HOME_PAGE_RUN = "/index.html";
	/**
	 * Development home page: the run page plus a gwt.codesvr query parameter; init rebuilds it
	 * whenever HOME_PAGE is configured, so the two stay in step.
	 */
	protected static String HOME_PAGE_DEV = LoginServlet.HOME_PAGE_RUN+"?gwt.codesvr=127.0.0.1:9997";
	protected static boolean IS_DEVMODE = false;
	protected static boolean CHECK_ADDCODE = false;
	
	protected static IUserMsgParser umParser = null;
	protected String appName = null;
	protected static final String LOGIN_PAGE = "/login/login.jsp";
	protected static String serverIp = null;

	/**
	 * Passed to SessionUtils.initSessionUser on every login; it stays 0 unless the sessionTimeout
	 * init parameter parses as an integer.
	 */
	protected static int sessionTimeout = 0;
	
	/**
	 * Log prefix, e.g. "[shop] " for an application named shop, or an empty string when init could
	 * not derive a name.
	 */
	public String getAppName(){
		if(appName == null){
			return "";
		}
		return "["+appName+"] ";
	}
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// Derives the application name from the last segment of the deployment's real path. For
		// example, "/opt/webapps/shop/" loses its trailing separator and becomes "shop"; a second
		// trailing separator is also trimmed. A path whose only separator is at index 0 leaves
		// appName null.
		String path = config.getServletContext().getRealPath(File.separator);
		// 获取应用名称
		if (path != null) {
			if (path.endsWith(File.separator)) {
				path = path.substring(0, path.length() - 1);
				if (path.endsWith(File.separator)) {
					path = path.substring(0, path.length() - 1);
				}
			}
			int idx = path.lastIndexOf(File.separator);
			if (idx > 0) {
				this.appName = path.substring(idx + 1);
			}
		}

		String value = config.getInitParameter("HOME_PAGE");
		if (value != null) {
			HOME_PAGE_RUN = value;
			HOME_PAGE_DEV = HOME_PAGE_RUN+"?gwt.codesvr=127.0.0.1:9997";
		}
		
		value = config.getInitParameter("FORCELOGOUT_PAGE");
		if (value != null) {
			FORCELOGOUT_PAGE = value;
		}
		
		value = config.getInitParameter("FAILD_PAGE");
		if (value != null) {
			FAILD_PAGE = value;
		}
		
		value = config.getInitParameter("AUTH_TOKEN_COOKIE");
		if (value != null) {
			AUTH_TOKEN_COOKIE = value;
		}
		
		// 是否为开发模式
		value = config.getInitParameter("IS_DEVMODE");
		// Only "true" or "1" enable dev mode; any other supplied value disables it, and an absent
		// parameter keeps the current value.
		if (value != null) {
			IS_DEVMODE = "true".equals(value) || "1".equals(value);
		}
		// 检查验证码
		value = config.getInitParameter("CHECK_ADDCODE");
		if (value != null) {
			CHECK_ADDCODE = "true".equals(value) || "1".equals(value);
		}
		
		// session超时时间
		value = config.getInitParameter("sessionTimeout");
		if (value != null) {
			value = value.trim();
			// An unparsable timeout is logged and leaves sessionTimeout at its previous value.
			try{
				sessionTimeout = Integer.parseInt(value);
			}catch(NumberFormatException e){
				if(log.isInfoEnabled()){
					log.info("获取sessionTimeout出错", e);
				}
			}
		}
		
		value =  config.getInitParameter("UserMsgParser");
		if (value != null) {
			// If the configured parser class cannot be instantiated, umParser stays null and login
			// skips the user-message parsing step.
			try {
				umParser = (IUserMsgParser) IOUtils.newInstance(value);
			} catch (Exception e) {
				log.info("实例化用户解析类出错", e);
			}
		}		
		serverIp = IOUtils.getLocalIp();
	}
	
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		request.setCharacterEncoding("UTF-8");
		// Runs before either flow, so any user already recorded for this session is logged out
		// before the new authentication.
		logout(request);

		// 同步模式登录和异步模式登录
		String syncLogin = request.getParameter("sync");
		// Only the exact value "Y" selects the synchronous flow; a missing, empty or other value
		// falls to the JSON flow.
		if (Utils.isEmpty(syncLogin) || !"Y".equals(syncLogin)) {
			doAsyncLogin(request, response);
		} else {
			doSyncLogin(request, response);
		}
	}
	
	private void logout(HttpServletRequest request){
		// getSession(false) avoids creating a session just to log out; with no session, or no user
		// in it, nothing happens.
		HttpSession session = request.getSession(false);
		if (session != null) {
			SessionManager.getInstance().setThreadSessionId(session.getId());
			User user = SessionManager.getInstance().getUser();
			if (user != null) {
				try {
					UserService us = 
						ServiceFactory.createService(UserService.class);
					us.logout(user.getSid());
				} catch (Exception e) {
					if (log.isDebugEnabled()) {
						log.debug("正常退出失败", e);
					}
					log.info("正常退出失败,强制退出");
					session.invalidate();
				}
			}
		}
	}

	/**
	 * 异步模式登录
	 */
	protected void doAsyncLogin(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException {
		// 检查验证码
		String ssoLogin = request.getParameter("ssoLogin");
		// With ssoLogin=true, a successful login forwards straight to the run home page instead of
		// answering with JSON.
		boolean isSsoLogin = "true".equals(ssoLogin);
		if( !checkAddCode(request) ){
			JsonUtils.jsonFailResponse("登录失败，验证码不正确！",
						request, response);
			return;
		}
		
		String account = request.getParameter("account");
		String password = request.getParameter("password");
		this.initSession(request);
		try {
			int ret = this.login(account, password, request, response);
			// Non-zero results become exceptions whose message is a JSON string from
			// formatErrorMsg, and the catch block below sends it through jsonFailResponse. For
			// example, 4 with the default fail page yields
			// {"errty":4,"msg":"有多个用户匹配","url":"/login/login.jsp"}.
			if (ret != 0) {
				if(ret== 4){
					throw new Exception(formatErrorMsg(ret, "有多个用户匹配",
							faildPage(request,true)));
				}else{
					throw new Exception(formatErrorMsg(ret, "登录失败，返回值:"+ ret,
						faildPage(request,true)));
				}
			}
			
			//添加请求转发主页面
			if(isSsoLogin){
			    // The SSO path always forwards to HOME_PAGE_RUN, even in dev mode.
			    RequestDispatcher rd = getServletContext().getRequestDispatcher(HOME_PAGE_RUN);
			    rd.forward(request, response);
			} else {
			    // homePage with isJson true returns the context-relative path for the client to
			    // navigate to.
			    JsonUtils.jsonOkResponse(homePage(request,true), request, response);
			}
		    if (log.isDebugEnabled()) {
				StringBuilder sb = new StringBuilder();
				sb.append(getAppName()).append(account).append(" logined!");
				log.debug(sb.toString());
			}

		} catch (Exception e) {
			if(log.isDebugEnabled()){
				log.debug("登录失败", e);
			}
			JsonUtils.jsonFailResponse(e.getMessage(), request, response);
		}
	}

	/**
	 * 同步模式登录
	 */
	protected void doSyncLogin(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException {
		// 检查验证码
		if( !checkAddCode(request) ){
			// Request dispatcher paths are context-relative, so the fixed LOGIN_PAGE is used here
			// without the context path.
			request.getRequestDispatcher(LOGIN_PAGE+"?errMsg=登录失败，验证码不正确！")
					.forward(request, response);
			return;
		}
		
		String account = request.getParameter("account");
		String password = request.getParameter("password");
		if (log.isDebugEnabled()) {
			log.debug("account:" + account);
		}
		this.initSession(request);
		try {
			int ret = this.login(account, password, request, response);
			if (ret == 0) {
				// A redirect goes through the browser, so homePage and faildPage are called with
				// isJson false, which prefixes the context path.
				response.sendRedirect(homePage(request,false));
			} else {
				if (ret == 4) {
					response.sendRedirect(faildPage(request,false)+ "?errType=1&errMsg=有多个相关用户！");
				} else {
					// A forward stays inside the application, so this uses the context-relative
					// fail page.
					request.getRequestDispatcher(faildPage(request,true) + "?errType=0&errMsg=登录失败，用户名或密码错误！").forward(request, response);
				}
			}
		} catch (Exception e) {
			if(log.isDebugEnabled()){
				log.debug("登录失败",e);
			}
			// Any exception from login ends here with errType=9, including the status errors that
			// login throws.
			getServletContext().getRequestDispatcher(faildPage(request,true)+"?errType=9&errMsg=系统内部错误，请与管理员联系！")
					.forward(request, response);
		}
	}
	
	protected int login(String userid, String pwd, 
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		return login(userid, pwd, request, response, null);
	}
	
	protected int login(String userid, String pwd, 
			HttpServletRequest request, HttpServletResponse response, String clientType) 
					throws Exception {
		// 帐号登录
		String accLogin = request.getParameter("accLogin");
		// accLogin=true switches authentication to LoginService.accountLogin.
		boolean isAccLogin = "true".equals(accLogin);
		
		return login(userid, pwd, request, response, clientType, isAccLogin);
	}

	protected int login(String userid, String pwd, 
			HttpServletRequest request, HttpServletResponse response, 
			String clientType, boolean isAccLogin) throws Exception {
		LoginService ls = ServiceFactory.createService(LoginService.class);
		
		LoginUser lu = null;
		if(isAccLogin){
			lu = ls.accountLogin(userid, pwd, clientType);
		}else{
			lu = ls.login(userid, pwd, clientType);
		}
		// A null LoginUser is treated as a failure rather than as a status.
		if (lu == null) {
			throw new Exception("登录失败，返回空");
		}
		// 有多个用户匹配
		if(lu.getStatus() == LoginUser.STATUS_MULTIUSER){
			return 4;
		}
		// On success, the optional parser sees the sid and the user object first. The user object
		// and a non-empty profile list are then stored in the session under "userObject" and
		// "userProfile", and the cookie carries the current thread session id.
		if (lu.getStatus() == LoginUser.STATUS_LOGINED) {
			// 注入用户信息{parser}
			if(umParser != null){
				umParser.parseUserMsg(lu.getSid(), lu.getUserObject());
			}
			Object userObject = lu.getUserObject();
			if(userObject != null){
				SessionManager.getInstance().setValueToSession("userObject", userObject);
			}
			List<TUserProfile> vProfile = lu.getvUserProfile();
			if(vProfile != null && !vProfile.isEmpty()){
				SessionManager.getInstance().setValueToSession("userProfile", vProfile);
			}
			this.setCookie(response, SessionManager.getInstance().getThreadSessionId());
			return 0;
		} else if (lu.getStatus() == LoginUser.STATUS_MAXUSERLIMITED) {
			throw new Exception(String.format("登录失败，已达到最大用户数, 请与管理员"));
		} else if (lu.getStatus() == LoginUser.STATUS_FOURCELOGOUT) {
			// 对Session做强制退出处理，并等待重新登录
			String sessionid = lu.getSessionId();
			if (log.isDebugEnabled()) {
				log.debug("旧SessionID:" + sessionid);
			}
			// Strips the 11-character "JSESSIONID=" prefix, e.g. "JSESSIONID=ABC" becomes "ABC",
			// before the id is looked up in SessionManager.
			if(sessionid != null && sessionid.startsWith("JSESSIONID=")){
				sessionid = sessionid.substring(11);
				if (log.isDebugEnabled()) {
					log.debug("新SessionID:" + sessionid);
				}
			}
			// If the old session is still held, the thread is switched to it and the user is
			// force-logged out there; otherwise only the stored login flag is changed through
			// setLoginUserFoceLogout.
			HttpSession session = SessionManager.getInstance().getSession(sessionid);
			if (session != null) {
				SessionManager.getInstance().setThreadSessionId(sessionid);
				UserService us = ServiceFactory
						.createService(UserService.class);
				us.fourceLogout(lu.getSid());

				if (log.isDebugEnabled()) {
					log.debug("旧session存在,强制退出:" + lu.getSid());
				}
			} else {
				UserService us = ServiceFactory
						.createService(UserService.class);
				us.setLoginUserFoceLogout(lu.getSid(), lu.getSid());

				if (log.isDebugEnabled()) {
					log.debug("旧Session不存在,更改数据库标志,允许登录: "+ lu.getSid());
				}
			}
			if (log.isDebugEnabled()) {
				log.debug("强制用户退出,重新登录: " + lu.getSid());
			}
			// The thread session id may now point at the old session, so the session is prepared
			// again before retrying through the four-argument overload, which re-reads accLogin
			// from the request.
			this.initSession(request);
			return login(userid, pwd, request, response);
		} else if(lu.getStatus() == LoginUser.STATUS_REPEATLOGIN){
			throw new Exception("你已登录,不允许重复登录");
		} else {
			throw new Exception("登录失败，未知登录状态:" + lu.getStatus());
		}
	}
	
	/**
	 * 设置会话用户信息
	 */
	protected void initSession(HttpServletRequest request){
		SessionUtils.initSessionUser(request, sessionTimeout, null);
	}
	
	/**
	 * 进行验证码的校验
	 */
	protected boolean checkAddCode(HttpServletRequest request){
		// With CHECK_ADDCODE off, every request passes the code check.
		if(CHECK_ADDCODE){
			return AddcodeUtils.checkAddCode(request);
		}
		return true;
	}
	
	protected void setCookie(HttpServletResponse response, String sessionId) {
		Cookie sessCookie = new Cookie(AUTH_TOKEN_COOKIE, sessionId);
		// A negative max age makes this a browser-session cookie that is not persisted; path "/"
		// sends it for every path on the host.
		sessCookie.setMaxAge(-1);
		sessCookie.setPath("/");
		response.addCookie(sessCookie);
	}
	
	protected String homePage(HttpServletRequest request, boolean isJson) 
			throws ServletException {
		// isJson true returns a context-relative path; false prefixes the context path for
		// sendRedirect, e.g. "/app" + "/index.html".
		if(isJson){
			return IS_DEVMODE ? HOME_PAGE_DEV : HOME_PAGE_RUN;
		}
		
		return request.getContextPath() + (IS_DEVMODE ? HOME_PAGE_DEV : HOME_PAGE_RUN);
	}
	
	protected String faildPage(HttpServletRequest request, boolean isJson) 
			throws ServletException {
		if(isJson){
			return FAILD_PAGE;
		}
		// Same context-path rule as homePage: the prefix is added only for redirects.
		return request.getContextPath() + FAILD_PAGE;
	}
	
	/**
	 * Builds the error JSON by concatenation, e.g. (4, "x", "/login/login.jsp") gives
	 * {"errty":4,"msg":"x","url":"/login/login.jsp"}.
	 */
	protected String formatErrorMsg(int errorType, String msg, String url){
		StringBuilder sb = new StringBuilder();
        sb.append("{")
          .append("\"errty\":").append(errorType).append(",")
          .append("\"msg\":").append("\"").append(msg).append("\"").append(",")
          .append("\"url\":").append("\"").append(url).append("\"").append("}");
        return sb.toString();
	}
}
