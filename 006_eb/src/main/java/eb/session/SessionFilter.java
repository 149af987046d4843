/*
 * Gatekeeper for RPC-style requests. It takes the last servlet-path segment as the service name,
 * decodes it once into an RpcParam cached in htUrl, and hands that to SessionManager for the
 * current thread. The name is then checked against the forbidden set and a rights hook. Names in
 * the create set get an optional client check and a new session user; all other names need a
 * session holding "ebuser". Any failure goes through processError and stops the chain. All
 * configuration lives in static maps shared with subclasses, which change the suffix and hooks.
 */
package eb.session;

import eb.io.IOUtils;
import eb.lic.BaseLicense;
import eb.pub.Base64;
import eb.pub.Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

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

public class SessionFilter implements Filter {

	private static final Log log = LogFactory.getLog(SessionFilter.class);
	
	/**
	 * Keys come from SessionUtils.processServiceParam with the filter's suffix. These maps are
	 * static, so every instance and subclass uses the same ones.
	 */
	private static final Map<String, String> htExclude = new HashMap<String, String>();
	private static final Map<String, String> htCreate = new HashMap<String, String>();
	/**
	 * Maps a request name to its decoded RpcParam, with one entry per distinct name seen.
	 */
	private static final Map<String, RpcParam> htUrl = new HashMap<String, RpcParam>();
	private static final Map<String, String> htForbidden = new HashMap<String, String>();
	/**
	 * Keyed by suffix, so a subclass with its own suffix keeps its own checker.
	 */
	private static final Map<String, ClientCheck> htCheck = new HashMap<String, ClientCheck>();
	
	private static String appName = null;
	
	protected String getFilterSuffix(){
		return ".eb";
	}
	
	protected String getAppName(){
		if(appName == null) return "";
		else return "["+appName+"] ";
	}
	
	protected void processServiceParam(String param, Map<String, String> mService){
		SessionUtils.processServiceParam(param, mService, getFilterSuffix());
	}
	
	protected void initAppName(FilterConfig fc){
		String path = fc.getServletContext().getRealPath(File.separator);
		appName = SessionUtils.getAppName(path);
	}
	
	public void init(FilterConfig fc) throws ServletException {
		initAppName(fc);
		
		log.info(getFilterSuffix()+" is init");
		
		String str = fc.getInitParameter("exclude");
		processServiceParam(str, htExclude);
		
		str = fc.getInitParameter("create");
		processServiceParam(str, htCreate);
		
		str = fc.getInitParameter("forbidden");
		processServiceParam(str, htForbidden);
		
		str = fc.getInitParameter("allowMultiLogin");
		// Any value other than "false", ignoring case, turns the switch on. An absent parameter
		// leaves SessionManager untouched.
		if(str != null) SessionManager.getInstance().setAllowMultiLogin(!"false".equalsIgnoreCase(str));
		
		str = fc.getInitParameter("useSession");
		if(str != null) SessionManager.getInstance().setUseSession(!"false".equalsIgnoreCase(str));
		
		str = fc.getInitParameter("forceLogoutUser");
		if(str != null) SessionManager.getInstance().setForceLogoutUser(!"false".equalsIgnoreCase(str));
		
		str = fc.getInitParameter("checkCert");
		if(str != null) SessionManager.getInstance().setCheckCert(!"false".equalsIgnoreCase(str));
		
		str = fc.getInitParameter("sessionTimeout");
		if(str != null){
			str = str.trim();
			try {
				// A non-numeric value is only logged, and the existing timeout stays.
				SessionManager.getInstance().setSessionTimeout(Integer.parseInt(str));
			} catch (NumberFormatException e) {
				if(log.isWarnEnabled()) log.warn(getAppName()+"获取sessionTimeout出错", e);
			}
		}
		
		BaseLicense bl = new BaseLicense();
		try {
			bl.initFromLicenseFile();
			SessionManager.getInstance().setCheckLoginNum(bl.needCheckUserNum());
			SessionManager.getInstance().setMaxUserNum(bl.getUsernum());
		} catch (Exception e) {
			if(log.isWarnEnabled()) log.warn(getAppName()+"获取最大用户数出错:"+e);
			// Without a readable license, login counting is forced on with a limit of one user.
			SessionManager.getInstance().setCheckLoginNum(true);
			SessionManager.getInstance().setMaxUserNum(1);
		}
		
		str = fc.getInitParameter("clientCheck");
		if(!Utils.isEmpty(str)){
			try {
				ClientCheck check = (ClientCheck) IOUtils.newInstance(str);
				htCheck.put(getFilterSuffix(), check);
			} catch (Exception e) {
				// A bad checker class is only logged. Init still completes, and this call stores
				// no checker.
				if(log.isWarnEnabled()) log.warn("生成客户端检查器失败", e);
			}
		}
	}

	/**
	 * Keeps the text after the last slash, so "/rpc/foo.eb" yields "foo.eb". A path with no slash
	 * is returned whole.
	 */
	protected String getRequestName(HttpServletRequest request){
		String name = request.getServletPath();
		int idx = name.lastIndexOf("/");
		if(idx >= 0) name = name.substring(idx+1);
		return name;
	}
	
	/**
	 * Sends the message as Base64 of its GBK bytes in an "error" header, with the given status. It
	 * decodes the name again only to log the class and method. It then resets SessionManager's
	 * thread state so nothing set for this request stays on the thread.
	 */
	protected void processError(ServletRequest request,
			ServletResponse response,
			int status, String name, String msg, Exception e) throws IOException {
		HttpServletResponse httpResponse = (HttpServletResponse) response;
		httpResponse.setHeader("error", Base64.encode(msg.getBytes("GBK")));
		httpResponse.setStatus(status);
		
		if(log.isInfoEnabled()){
			RpcParam rp = null;
			try {
				rp = SessionUtils.decodeServiceName(name, getFilterSuffix());
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			StringBuilder sb = new StringBuilder();
			sb.append(getAppName()).append("[").append(getClientIP((HttpServletRequest)request));
			sb.append("] [").append(msg).append("] [")
				.append(rp == null ? name : rp.getClassName()+"~"+rp.getMethodName())
				.append("]");
			
			if(e == null) log.info(sb);
			else log.info(sb, e);
		}
		
		SessionManager.getInstance().resetThreadLocal();
	}
	
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) 
	throws IOException, ServletException {
		
		// Cleared first so state left on a reused thread by an earlier request is not seen here.
		SessionManager.getInstance().resetThreadLocal();
		
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		String name = getRequestName(httpRequest);
		
		try {
			name = doRpcParam(name, httpRequest);
		} catch (Exception e) {
			processError(request, response, 
					HttpServletResponse.SC_FORBIDDEN, name,
					"非法的请求参数", e);
			return;
		}
		
		// Checked after decoding, so a name that cannot be decoded gets the parameter error
		// instead of this one.
		if(isForbidden(name)){
			processError(request, response, 
					HttpServletResponse.SC_FORBIDDEN, name,
					"禁止访问的远程调用", null);
			return;
		}
		
		try {
			doCheckRight(name, httpRequest);
		} catch (Exception e) {
			processError(request, response, 
					HttpServletResponse.SC_FORBIDDEN, name,
					"没有仅限执行本接口", e);
			return;
		}

		// Failures answer with 403 for create calls and 401 for ordinary calls.
		if(isCreateSession(name)){
			try {
				doCheckClient(httpRequest);

				doFilterCreateService(httpRequest);
			} catch (Exception e) {
				processError(request, response,
						HttpServletResponse.SC_FORBIDDEN, name,
						e.getMessage(), null);
				return;
			}
		} else {
			try {
				doFilterService(httpRequest, name);
			} catch (Exception e) {
				processError(request, response, 
						HttpServletResponse.SC_UNAUTHORIZED, name,
						e.getMessage(), null);
				return;
			}
		}
		
		chain.doFilter(request, response);
	}
	
	protected boolean isCreateSession(String name){
		return htCreate.containsKey(name);
	}
	
	protected boolean isExclude(String name){
		return htExclude.containsKey(name);
	}
	
	protected boolean isForbidden(String name){
		return htForbidden.containsKey(name);
	}
	
	/**
	 * Hook for subclasses: throwing denies the call, which doFilter turns into a 403.
	 */
	protected void doCheckRight(String name, HttpServletRequest request) throws Exception{
		
	}
	
	/**
	 * Looks the name up outside the lock, then looks again and decodes under the lock, so each
	 * name is decoded once. A decode exception is not cached, so a bad name is decoded again on
	 * every request. Returns the name unchanged, and the caller uses the returned value for all
	 * later checks.
	 */
	protected String doRpcParam(String name, HttpServletRequest request) throws Exception{
		RpcParam rpcParam = null;
		
		if(htUrl.containsKey(name)){
			rpcParam = htUrl.get(name);
		} else {
			synchronized (htUrl) {
				if(htUrl.containsKey(name)){
					rpcParam = htUrl.get(name);
				} else {
					rpcParam = SessionUtils.decodeServiceName(name, getFilterSuffix());
					htUrl.put(name, rpcParam);
				}
			}
		}
		
		SessionManager.getInstance().setRpcParam(rpcParam);

		return name;
	}
	

	protected void doCheckClient(HttpServletRequest request) throws Exception{
		if(htCheck.containsKey(getFilterSuffix())) htCheck.get(getFilterSuffix()).checkClient(request);
	}
	
	/**
	 * doFilter ignores the returned string.
	 */
	protected String doFilterCreateService(HttpServletRequest request) throws Exception{
		return SessionUtils.initSessionUser(request,
				SessionManager.getInstance().getSessionTimeout(), null);
	}

	/**
	 * Passes when sessions are off or the name is excluded. Otherwise it requires a session
	 * carrying "ebuser" and records that session's id on SessionManager for this thread.
	 */
	protected void doFilterService(HttpServletRequest request, String name) throws Exception{
		if(!SessionManager.getInstance().isUseSession()) return;
		
		if(isExclude(name)) return;

		HttpSession session = SessionUtils.getSession(request);
		if(session == null) throw new Exception("Session is null");

		if(session.getAttribute("ebuser")==null) throw new Exception("非法会话"); 
		
		SessionManager.getInstance().setThreadSessionId(session.getId());
	}

	/**
	 * The maps are static, so destroying one instance empties them for every instance and
	 * subclass.
	 */
	public void destroy() {
		htUrl.clear();
		htForbidden.clear();
		htExclude.clear();
		htCreate.clear();
	}
	
	protected String getClientIP(HttpServletRequest request){
		return SessionUtils.getClientIP(request);
	}

}
