/*
 * Servlet filter that turns an "ebtoken" request parameter into a bound user session and then
 * forwards the request; requests without that parameter pass straight down the chain.
 * SessionManager splits the token into a user id and a session id. doFilter matches them first
 * against the container's own session, then against a session SessionManager holds under that id.
 * When neither matches, syncSession looks for the user in SessionManager, then asks the server at
 * the "url" init parameter over RPC with the session id sent as a cookie, and otherwise reads the
 * tloginuser table. init must run first, because it fills the static fields that doFilter and Rpc
 * read.
 */
package eb.session;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import eb.client.AppUrlRpcFactory;
import eb.client.RpcFactory;
import eb.dao.BaseRowSet;
import eb.dao.GeneralDAO;
import eb.dao.SqlParam;
import eb.http.HttpClient;
import eb.service.ServiceFactory;
import eb.user.LoginService;
import eb.user.LoginUser;
import eb.user.User;
import eb.user.UserService;

import java.io.File;
import java.io.IOException;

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

public class SsoFilter implements Filter {
	private final static Log log = LogFactory.getLog(SsoFilter.class);
	
	
	/**
	 * Holds the "url" init parameter, or null if it is absent. It is static and read by every Rpc,
	 * so it is shared by all filter instances.
	 */
	private static String ssoUrl = null;
	/**
	 * True only when the "debug" init parameter is exactly "true". syncSession then skips the
	 * remote call and goes straight to the database.
	 */
	private static boolean isDebug = false;
	private static String appName;
	
	/**
	 * Log prefix. Gives "[eb] " when init derived the name "eb", and an empty string when it
	 * derived none.
	 */
	protected String getAppName(){
		if (appName==null){
			return "";
		}
		return "["+appName+"] ";
	}
	
	public void init(FilterConfig filterConfig)throws ServletException{
		// Example: the real path "/opt/webapps/eb/" loses up to two trailing separators to become
		// "/opt/webapps/eb", and the text after the last separator gives appName "eb". A separator
		// at index 0 only, as in "/eb", leaves appName unset.
		String path = filterConfig.getServletContext().getRealPath(File.separator);
	    if (path!=null){
	    	if (path.endsWith(File.separator)){
	    		path = path.substring(0, path.length()-1);
	    		if (path.endsWith(File.separator)){
		    		path = path.substring(0, path.length()-1);
		    	}
	    	}
	    	int idx = path.lastIndexOf(File.separator);
	    	if (idx > 0){
	    		appName = path.substring(idx+1);
	    	}
	    }
		ssoUrl = filterConfig.getInitParameter("url");
		String debugValue = filterConfig.getInitParameter("debug");
		isDebug = "true".equals(debugValue);
	}
	
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		// With a token present, the request never reaches the chain. It ends either in a forward
		// or in a 401 response.
		String token = httpRequest.getParameter("ebtoken");
		String sessionid=null;
		boolean bCreate;
		if(token != null){			
			// Index 0 holds the user id and index 1 the session id. A null result skips every
			// session step, but the request is still forwarded below.
			String[] tokens = SessionManager.decodeToken(token);
			if(tokens != null){
				String userid  = tokens[0];
				sessionid  = tokens[1];
				
				// Passing false looks up an existing container session without creating one.
				HttpSession session = httpRequest.getSession(false);
				if (session !=null){
					
					User user = (User)session.getAttribute("ebuser");
					
					// The user ids must match exactly, case included. On a match, the container
					// session's id becomes the thread session id.
					if (user !=null && userid.equals(user.getUserid())){
						SessionManager.getInstance().setThreadSessionId(session.getId());
						bCreate = false;
						if(log.isDebugEnabled())log.debug(getAppName()+"[sso] 带session, 用户合法");
					} else {
						bCreate=true;
						if(log.isDebugEnabled())log.debug(getAppName()+"[sso] 带session, 用户非法, 旧用户:"+(user==null?"空":user.getUserid())+",新用户:"+userid);
					}
				} else {
					// With no container session, the session id from the token is looked up in
					// SessionManager's own registry.
					session = SessionManager.getInstance().getSession(sessionid);
					if (session !=null){
						User user = (User)session.getAttribute("ebuser");
						if (user !=null && userid.equals(user.getUserid())){
							if(log.isDebugEnabled())log.debug(getAppName()+"[sso] 当前Session已存在，使用当前session:"+sessionid);
							boolean useSession = true;
							// "fcs=true", in any case, rebuilds the session through initUser
							// instead of reusing it. If initUser throws, the code falls back to a
							// full sync.
							String fcs = httpRequest.getParameter("fcs");
							if ("true".equalsIgnoreCase(fcs)){
								useSession = false;
							}
							if (useSession){
								log.debug(getAppName()+"[sso] 使用当前Session");
								SessionManager.getInstance().setThreadSessionId(sessionid);
								bCreate = false;
								((HttpServletResponse)response).setHeader("P3P", "CP=CAO PSA OUR");
								((HttpServletResponse)response).setHeader("Set-Cookie","JSESSIONID="+sessionid );
								// "ebcookie" carries the session id actually in use for this
								// request. The sync branch below sets it as well.
								httpRequest.setAttribute("ebcookie", sessionid);
							} else {		
								log.debug(getAppName()+"[sso] 强制创建Session");
								try{
									initUser(user,httpRequest);
									bCreate = false;
								} catch(Exception e){
									bCreate = true;
								}								
							}
						} else {
							if(log.isDebugEnabled())log.debug(getAppName()+"[sso] Session用户不匹配，创建新的.旧用户:"+(user==null?"空":user.getUserid())+",新用户:"+userid);
							bCreate = true;
						}						
					} else {
						if(log.isDebugEnabled())log.debug(getAppName()+"[sso] session不存在,创建!"+sessionid);
						bCreate = true;
					}
				}
				// A sync failure answers 401 with the escaped exception text and returns without
				// forwarding. String.valueOf turns a null message into the text "null", so the
				// escape call still gets a string.
				if (bCreate){
					try {
						if(log.isDebugEnabled())log.debug(getAppName()+"[sso] 同步会话");
						// sessionid is replaced by whatever id syncSession bound the user to.
						sessionid = syncSession(httpRequest, userid, sessionid);
						((HttpServletResponse)response).setHeader("P3P", "CP=CAO PSA OUR");
						httpRequest.setAttribute("ebcookie", sessionid);
					} catch (Exception e) {
						if(log.isDebugEnabled())log.debug(getAppName()+"[sso] 同步门户会话失败",e);
						HttpServletResponse httpResponse = (HttpServletResponse) response; 
						httpResponse.setContentType("text/html;charset=UTF-8");
						httpResponse.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
						httpResponse.getWriter().print("<html><body>同步门户会话失败!<p>"+SafeHtmlUtils.htmlEscape(String.valueOf(e.getMessage()))+"</body></html>");
						return;
					}
				}
			}
		    // 取请求路径最后一段，去掉末尾6个字符后 forward
			String uri = httpRequest.getRequestURI();
			// Example: the URI "/ctx/index.jspabcdef" becomes "index.jspabcdef" and then
			// "index.jsp". A last segment shorter than six characters makes the substring call
			// throw.
			int idx = uri.lastIndexOf("/");
			if (idx>=0){
				uri =uri.substring(idx+1);
			}
			uri = uri.substring(0,uri.length()-6);		    
		    if(log.isDebugEnabled())log.debug(getAppName()+"[sso] forward:"+uri);
			// The forward target is relative, so it resolves against the current request's path.
			httpRequest.getRequestDispatcher(uri).forward(request, response);
			return;
		}
		chain.doFilter(request, response);
	}
	public void destroy() {		
	}
	
	/**
	 * The checkUser hook runs before the user is bound, so an exception it throws stops session
	 * creation. Returns the session id given by SessionUtils.
	 */
	private String initUser(User user,HttpServletRequest request)throws Exception{
		this.checkUser(user);
		return SessionUtils.initSessionUser(request, SessionManager.getInstance().getSessionTimeout(), user);
	}
	
	

	/**
	 * Reads only the first tloginuser row whose sessionid column equals "JSESSIONID=" plus the id.
	 * Any outcome other than a matching user with status 0 and a logged-in ssoLogin result throws,
	 * which doFilter turns into a 401.
	 */
	private String dbSyncSession(HttpServletRequest request,String userid,String sessionid) throws Exception {
		String sql = "select sid,userid,status from tloginuser where sessionid=?";
		SqlParam[] sps = SqlParam.genParams("JSESSIONID="+sessionid);
		
		BaseRowSet brs = GeneralDAO.getInstance().queryForBaseRowSet(sql,sps);
		
		
		if (brs.next()){
			
			String userid0 = brs.getString("userid");
			// This comparison ignores case, unlike the exact match used in doFilter.
			if (!userid.equalsIgnoreCase(userid0)){
				if (log.isDebugEnabled()){
					log.debug("用户与数据库里记录的用户不匹配");
				}
				throw new Exception("用户与数据库里记录的用户不匹配");
			}

			short status = brs.getShort("status");
			if (status==0){
				if (log.isDebugEnabled()){
					log.debug("已登录[SSO]:"+userid);
				}
				
				User user = new User();
				user.setUserid(userid);
				
				// The session is bound before ssoLogin runs. The same User object is then filled
				// with the login details and a new token.
				String sid = SessionUtils.initSessionUser(request, SessionManager.getInstance().getSessionTimeout(),user);
				
				
				LoginService service = ServiceFactory.createService(LoginService.class);
				
				LoginUser lu = service.ssoLogin(userid);
				if (lu.getStatus()!=LoginUser.STATUS_LOGINED){
					throw new Exception("会话同步登录失败:"+lu.getStatus());
				}
				
				user.setUserid(lu.getUserid());
				user.setSid(lu.getSid());
				user.setUserName(lu.getUserName());
				user.setUty(lu.getUty());
				user.setUserDno(lu.getUserDno());
				user.setUserZno(lu.getUserZno());
				user.setToken(SessionManager.getInstance().genToken());
				
				return sid;
			} else {
				throw new Exception("用户已下线:"+status);
			}			
		} 	else {
			throw new Exception("用户"+userid+"未在门户登录或已过期");
		}			
		
	}

	/**
	 * Order of sources: a user already held by SessionManager is bound as-is; debug mode goes to
	 * the database; otherwise the remote "ebuser" session value is fetched. A remote exception, a
	 * null user or a user with no id falls back to the database. A remote user with a different id
	 * throws.
	 */
	protected String syncSession(HttpServletRequest request,String userid,String sessionid) throws Exception {
		User user = SessionManager.getInstance().getUser(sessionid);
		if (user!=null){
			return this.initUser(user,request);
		}
		if (isDebug){
			return dbSyncSession(request,userid,sessionid);
		}
		 
		// A new Rpc is built for each call, so each call carries its own session cookie.
		RpcFactory rpc = new Rpc(sessionid);
		UserService service = rpc.createService(UserService.class);
		try{				        
			user=(User)service.getValueFromSession("ebuser");
		}catch(Exception e){
			if(log.isDebugEnabled())log.debug("远程同步异常，走数据库同步",e);
			return dbSyncSession(request,userid,sessionid);
		}
		
		if (user !=null){
			if  (user.getUserid()==null){
				if(log.isDebugEnabled())log.debug("用户远程同步失败，走数据库同步");
				return dbSyncSession(request,userid,sessionid);
			}			
			if (userid.equals(user.getUserid())){
				return initUser(user,request);
			} else {
				throw new Exception("非法用户ID: "+userid+", "+user.getUserid());
			}
		} else {
			if(log.isDebugEnabled())log.debug("远程同步失败，走数据库同步");
			return dbSyncSession(request,userid,sessionid);
		}			
	}

	/**
	 * Hook with no checks here. A subclass can override it and throw to refuse a user before
	 * initUser binds the session.
	 */
	protected void checkUser(User user)throws Exception{
		
	}
	
	/**
	 * RPC factory aimed at ssoUrl. It adds "Cookie: JSESSIONID=<id>" to each client, so remote
	 * calls run inside the given session.
	 */
	private static class Rpc extends AppUrlRpcFactory {
		
		private String sessionid;

		public Rpc(String sessionid) {
			super(ssoUrl);
			this.sessionid= sessionid;
		}

		protected String getAppUrl() {
			return ssoUrl;
		}
		
		protected HttpClient getHttpClient(){
			HttpClient client =super.getHttpClient();
			client.addRequestHeader("Cookie","JSESSIONID="+sessionid );
			return client;
		}


	}
}
